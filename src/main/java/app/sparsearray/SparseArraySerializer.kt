/*
 * Serializes a SparseArray with any encoding by splitting it into parallel key and value lists
 * wrapped in a SparseArrayPair. On decoding it rebuilds the array from those two lists.
 */
package app.sparsearray

import android.util.SparseArray
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

public class SparseArraySerializer<T : Any>(elementSerializer: KSerializer<T>) :
    KSerializer<SparseArray<T>> {
    private val pairSerializer: KSerializer<SparseArrayPair<T>> = SparseArraySerializers.serializer(elementSerializer)

    override val descriptor: SerialDescriptor = pairSerializer.descriptor

    override fun serialize(encoder: Encoder, value: SparseArray<T>) {
        // keyAt walks the keys in ascending order, so keys and values stay paired by index.
        val keys = List(value.size()) { value.keyAt(it) }
        val values = List(value.size()) { value.valueAt(it) }
        encoder.encodeSerializableValue(pairSerializer, SparseArrayPair(keys, values))
    }

    override fun deserialize(decoder: Decoder): SparseArray<T> {
        val (keys, values) = decoder.decodeSerializableValue(pairSerializer)
        require(keys.size == values.size)
        val sparseArray = SparseArray<T>(keys.size)
        for (i in keys.indices)
            // append is cheap when keys arrive in ascending order, as serialize writes them; the
            // require above rejects lists of unequal length.
            sparseArray.append(keys[i], values[i])
        return sparseArray
    }
}
