package emojiload

import android.content.Context
import androidx.core.provider.FontRequest
import androidx.core.provider.FontsContractCompat
import androidx.emoji2.text.EmojiCompat

/**
 * Loads the emoji font that request names from its font provider; DispatchingRunnable runs the load and
 * reports to callback under lock.
 */
class FontMetadataLoader(val context: Context, private val request: FontRequest, callback: EmojiCompat.MetadataRepoLoaderCallback?) {
    val lock = Any()

    @Volatile
    var callback: EmojiCompat.MetadataRepoLoaderCallback? = callback

    /** The first font the provider returns. A failed fetch throws. */
    fun fetchFont(): FontsContractCompat.FontInfo {
        val result = FontsContractCompat.fetchFonts(context, null, request)
        if (result.statusCode != FontsContractCompat.FontFamilyResult.STATUS_OK) {
            throw RuntimeException("fetchFonts failed (${result.statusCode})")
        }
        return result.fonts.firstOrNull() ?: throw RuntimeException("fetchFonts failed (empty result)")
    }

    /** After a load, no further result is awaited. */
    fun cleanUp() {
        synchronized(lock) {
            callback = null
        }
    }
}
