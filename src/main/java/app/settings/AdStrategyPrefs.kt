/*
 * Gives each Context one process-wide Preferences DataStore named ad_strategy_prefs.
 */
package app.settings

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

internal val Context.adDataStore: DataStore<Preferences> by preferencesDataStore(name = "ad_strategy_prefs")
