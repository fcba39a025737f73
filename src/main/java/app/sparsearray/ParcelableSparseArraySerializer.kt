/*
 * Lets kotlinx.serialization store a SparseArray of Parcelables directly in a Bundle instead of
 * encoding its elements one by one. It works only with BundleEncoder and BundleDecoder, which
 * supply the bundle and the key of the current property. Any other encoder or decoder gets
 * IllegalArgumentException.
 */
package app.sparsearray

import android.os.Build
import android.os.Parcelable
import android.util.SparseArray
import androidx.core.os.BundleCompat
import app.bundle.BundleDecoder
import app.bundle.BundleEncoder
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

public object ParcelableSparseArraySerializer : KSerializer<SparseArray<Parcelable>> {
    /**
     * The descriptor has no elements because the array is written as a single bundle entry.
     */
    override val descriptor: SerialDescriptor =
        buildClassSerialDescriptor("android.util.SparseArray<android.os.Parcelable>")

    override fun deserialize(decoder: Decoder): SparseArray<Parcelable> {
        if (decoder is BundleDecoder) {
            val bundle = decoder.bundle
            val key = decoder.key
            // On API 34 and up the type-checked BundleCompat lookup is used; older releases use
            // the untyped Bundle getter.
            val array: SparseArray<Parcelable>? = if (Build.VERSION.SDK_INT >= 34) {
                BundleCompat.getSparseParcelableArray(bundle, key, Parcelable::class.java)
            } else {
                bundle.getSparseParcelableArray(key)
            }
            // A null lookup result is handed to missingKey together with the key.
            return array ?: missingKey(key)
        } else {
            throw IllegalArgumentException(unsupportedDecoderMessage(descriptor.serialName, decoder).toString())
        }
    }

    override fun serialize(encoder: Encoder, value: SparseArray<Parcelable>) {
        if (encoder is BundleEncoder) {
            encoder.writeSparseArray(value)
        } else {
            throw IllegalArgumentException(unsupportedEncoderMessage(descriptor.serialName, encoder).toString())
        }
    }

    private fun BundleEncoder.writeSparseArray(value: SparseArray<Parcelable>) {
        bundle.putSparseParcelableArray(key, value)
    }
}
