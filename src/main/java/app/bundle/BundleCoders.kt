package app.bundle

import android.os.Bundle
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.AbstractDecoder
import kotlinx.serialization.encoding.AbstractEncoder
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.modules.EmptySerializersModule
import kotlinx.serialization.modules.SerializersModule

/** Writes a value into [bundle] under [key]; serializers that know a Bundle put their entry directly. */
class BundleEncoder(val bundle: Bundle, val key: String) : AbstractEncoder() {
    override val serializersModule: SerializersModule = EmptySerializersModule()
}

/** Reads the value stored in [bundle] under [key]. */
class BundleDecoder(val bundle: Bundle, val key: String) : AbstractDecoder() {
    override val serializersModule: SerializersModule = EmptySerializersModule()

    override fun decodeElementIndex(descriptor: SerialDescriptor): Int = CompositeDecoder.DECODE_DONE
}
