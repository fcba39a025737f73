package compat

import androidx.emoji2.text.flatbuffer.MetadataList
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.ByteOrder

object MetadataReader {
    /** Reads the emoji metadata list that a font keeps in its OpenType meta table, under the tag Emji. */
    fun read(buffer: ByteBuffer): MetadataList {
        val font = buffer.duplicate().order(ByteOrder.BIG_ENDIAN)
        val tableCount = font.getShort(4).toInt() and 0xFFFF
        for (i in 0 until tableCount) {
            val record = 12 + i * 16
            if (font.getInt(record) != tag("meta")) continue
            val meta = font.getInt(record + 8)
            for (j in 0 until font.getInt(meta + 12)) {
                val map = meta + 16 + j * 12
                if (font.getInt(map) == tag("Emji")) {
                    font.position(meta + font.getInt(map + 4))
                    return MetadataList.getRootAsMetadataList(font.slice())
                }
            }
        }
        throw IOException("Cannot read metadata.")
    }

    private fun tag(name: String) = name.fold(0) { value, c -> (value shl 8) or c.code }
}
