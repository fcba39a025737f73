package app.settings

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

/**
 * Holds the sticker history (StickerHistoryStore.STICKER_HISTORY_KEY) as a JSON array of URIs.
 */
internal val Context.stickerDataStore: DataStore<Preferences> by preferencesDataStore(name = "sticker_history")
