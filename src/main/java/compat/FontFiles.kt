package compat

import android.content.Context
import android.net.Uri
import java.io.FileInputStream
import java.io.IOException
import java.nio.MappedByteBuffer
import java.nio.channels.FileChannel

object FontFiles {
    /** Maps the font file behind uri read-only, or null when it can't be opened. */
    fun mapFile(context: Context, uri: Uri): MappedByteBuffer? = try {
        context.contentResolver.openFileDescriptor(uri, "r")?.use { descriptor ->
            FileInputStream(descriptor.fileDescriptor).channel.use { it.map(FileChannel.MapMode.READ_ONLY, 0, it.size()) }
        }
    } catch (e: IOException) {
        null
    }
}
