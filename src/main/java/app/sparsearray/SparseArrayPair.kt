/*
 * Gives SparseArray a serializable shape and the error texts shared by its Bundle serializers;
 * keys[i] is paired with values[i].
 */
package app.sparsearray

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.encoding.Decoder

/** The serial form of a SparseArray: keys and values as two parallel lists. */
@Serializable
public data class SparseArrayPair<T>(val keys: List<Int>, val values: List<T>)

/**
 * Delegates to the generated serializer. The cast widens its non-null value type to T.
 */
@Suppress("UNCHECKED_CAST")
public class SparseArrayPairSerializer<T>(valueSerializer: KSerializer<T & Any>) :
    KSerializer<SparseArrayPair<T>> by (SparseArrayPair.serializer(valueSerializer) as KSerializer<SparseArrayPair<T>>)

/**
 * The Nothing return lets callers use this after an elvis operator on a missing Bundle entry.
 */
internal fun missingKey(key: String): Nothing =
    throw IllegalArgumentException("No SparseArray was found in the Bundle for the key '$key'.")

/**
 * Names the serial type and the decoder class that was actually given.
 */
internal fun unsupportedDecoderMessage(serialName: String, decoder: Decoder): String =
    "Cannot deserialize $serialName with '${decoder::class.simpleName}'. This serializer can only be used with BundleDecoder."

/**
 * The same message, worded for encoding.
 */
internal fun unsupportedEncoderMessage(serialName: String, encoder: kotlinx.serialization.encoding.Encoder): String =
    "Cannot serialize $serialName with '${encoder::class.simpleName}'. This serializer can only be used with BundleEncoder."
