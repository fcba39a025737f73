package norvora

import android.app.Application
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import app.settings.AppSettings
import app.settings.SetDarkModeAction
import app.settings.SetDynamicColorAction
import app.settings.SetSmoothModeAction
import app.settings.SettingsRepository
import app.settings.dataStore
import common.BlurType
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/** The settings shown by SettingsScreen; the defaults are what an empty store reads as. */
data class SettingsState(
    val autoSave: Boolean = false,
    val showShareOptions: Boolean = true,
    val addPinToMap: Boolean = false,
    val defaultBlurType: BlurType = BlurType.MOSAIC,
) {
    fun getDefaultBlurTypeDescription(): String = defaultBlurType.label
}

/**
 * Settings of SettingsScreen, kept in the app's preferences DataStore ("app_settings"), and the
 * display settings of SettingsRepository, written through its Java edit blocks.
 */
class SettingsViewModel(application: Application) : AndroidViewModel(application) {
    private val dataStore = application.dataStore
    private val repository = SettingsRepository.getInstance(application)

    /** Disable dark mode, dynamic colour and smooth mode, as the theme reads them. */
    val appSettings: StateFlow<AppSettings> = repository.settings

    val settingsState: StateFlow<SettingsState> = dataStore.data.map { p ->
        SettingsState(
            autoSave = p[AUTO_SAVE] ?: false,
            showShareOptions = p[SHOW_SHARE_OPTIONS] ?: true,
            addPinToMap = p[ADD_PIN_TO_MAP] ?: false,
            defaultBlurType = blurTypeOf(p),
        )
    }.stateIn(viewModelScope, SharingStarted.Eagerly, SettingsState())

    fun setAutoSave(value: Boolean) = write { it[AUTO_SAVE] = value }
    fun setShowShareOptions(value: Boolean) = write { it[SHOW_SHARE_OPTIONS] = value }
    fun setAddPinToMap(value: Boolean) = write { it[ADD_PIN_TO_MAP] = value }

    /** Stores the blur type after the stored one, wrapping from the last to the first. */
    fun cycleBlurType() = write {
        it[DEFAULT_BLUR_TYPE] = BlurType.entries[(blurTypeOf(it).ordinal + 1) % BlurType.entries.size].id
    }

    fun setDarkModeDisabled(value: Boolean) = editDisplay(SetDarkModeAction(value, null))
    fun setDynamicColor(value: Boolean) = editDisplay(SetDynamicColorAction(value, null))
    fun setSmoothMode(value: Boolean) = editDisplay(SetSmoothModeAction(value, null))

    /** Removes every stored setting of this screen, so each reads its default again. */
    fun resetToDefaults() {
        write { p -> listOf(AUTO_SAVE, SHOW_SHARE_OPTIONS, ADD_PIN_TO_MAP).forEach { p.remove(it) }; p.remove(DEFAULT_BLUR_TYPE) }
        setDarkModeDisabled(false)
        setDynamicColor(true)
        setSmoothMode(false)
    }

    private fun write(block: (MutablePreferences) -> Unit) {
        viewModelScope.launch { dataStore.edit { block(it) } }
    }

    @Suppress("UNCHECKED_CAST")
    private fun editDisplay(block: Any) {
        viewModelScope.launch {
            (repository.dataStore as DataStore<Preferences>).edit(block as suspend (MutablePreferences) -> Unit)
        }
    }

    private companion object {
        val AUTO_SAVE = booleanPreferencesKey("auto_save")
        val SHOW_SHARE_OPTIONS = booleanPreferencesKey("show_share_options")
        val ADD_PIN_TO_MAP = booleanPreferencesKey("add_pin_to_map")
        val DEFAULT_BLUR_TYPE = stringPreferencesKey("default_blur_type")

        fun blurTypeOf(p: Preferences) = BlurType.entries.firstOrNull { it.id == p[DEFAULT_BLUR_TYPE] } ?: BlurType.MOSAIC
    }
}
