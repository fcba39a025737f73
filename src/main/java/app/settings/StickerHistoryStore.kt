package app.settings

import android.content.Context
import android.net.Uri
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.flow.map
import org.json.JSONArray
import java.io.File

class StickerHistoryStore(private val context: Context) {
    /**
     * Emits URIs oldest first; missing or malformed JSON gives an empty list.
     */
    val history = context.stickerDataStore.data.map { prefs ->
        val json = prefs[STICKER_HISTORY_KEY] ?: "[]"
        try {
            val array = JSONArray(json)
            (0 until array.length()).map { index ->
                Uri.parse(array.getString(index))
            }
        } catch (e: Exception) {
            emptyList()
        }
    }

    /**
     * Copies the content into app storage and adds it to history; returns null when the content
     * gives no stream or copying throws, leaving history unchanged.
     */
    suspend fun copyUriToStickers(uri: Uri): Uri? {
        val internalUri: Uri? = try {
            val resolver = context.contentResolver
            val outputDir = File(context.filesDir, "stickers").apply {
                if (!exists()) {
                    mkdirs()
                }
            }
            val outputFile = File(outputDir, "sticker_${System.currentTimeMillis()}.jpg")
            resolver.openInputStream(uri)?.use { input ->
                outputFile.outputStream().use { output ->
                    input.copyTo(output)
                }
            } ?: return null
            Uri.fromFile(outputFile)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        if (internalUri == null) {
            return null
        }
        // edit applies the updater's read-modify-write atomically, after the copy has finished.
        context.stickerDataStore.edit { prefs ->
            StickerHistoryUpdater(internalUri).update(prefs)
        }
        return internalUri
    }

    companion object {
        @Volatile
        var instance: StickerHistoryStore? = null

        // A picture handed to the editor before it opens; the editor's view model shows it when set.
        @Volatile
        var preloaded: android.graphics.Bitmap? = null

        fun getPreloadedBitmap(): android.graphics.Bitmap? = preloaded

        val STICKER_HISTORY_KEY = stringPreferencesKey("sticker_history_list")
    }
}
