/*
 * Gives each Context one process-wide Preferences DataStore named app_settings; AdStrategyLoader
 * reads the crash count from it.
 */
@file:JvmName("AppSettingsPrefs")

package app.settings

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

internal val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "app_settings")
