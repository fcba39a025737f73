/*
 * Moves one URI to the newest end of the JSON-encoded sticker history inside a DataStore edit,
 * removing any earlier copy and keeping at most ten entries by dropping the oldest.
 */
package app.settings

import android.net.Uri
import androidx.datastore.preferences.core.MutablePreferences
import org.json.JSONArray

class StickerHistoryUpdater(private val uri: Uri) {
    fun update(prefs: MutablePreferences) {
        val current = prefs[StickerHistoryStore.STICKER_HISTORY_KEY] ?: "[]"
        val array = JSONArray(current)
        val list = mutableListOf<String>().apply {
            for (i in 0 until array.length()) {
                add(array.getString(i))
            }
        }
        val uriStr = uri.toString()
        if (list.contains(uriStr)) {
            list.remove(uriStr)
        }
        list.add(uriStr)
        // A stored list of ten plus a new URI gives eleven, so the entry at index 0, the oldest,
        // is removed.
        if (list.size > 10) {
            list.removeAt(0)
        }
        val newArray = JSONArray(list)
        prefs[StickerHistoryStore.STICKER_HISTORY_KEY] = newArray.toString()
    }
}
