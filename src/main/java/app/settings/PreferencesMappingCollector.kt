/*
 * Turns each Preferences snapshot from upstream into a typed value for the downstream collector,
 * and caseIndex chooses which mapping applies; PreferencesFlow passes cases 0 to 3 here. Each of
 * cases 0 to 3 casts the incoming value to Preferences, so any other upstream value throws
 * ClassCastException. Missing keys fall back to defaults instead of failing, so these cases emit
 * exactly one value per snapshot.
 */
package app.settings

import android.net.Uri
import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector
import org.json.JSONArray

class PreferencesMappingCollector(
    private val downstream: FlowCollector<Any?>,
    private val caseIndex: Int,
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        when (caseIndex) {
            0 -> {
                val prefs = value as Preferences
                val data = AdStrategyData(
                    prefs[DailyKeys.interstitialCountKey] as Int? ?: 0,
                    prefs[DailyKeys.saveClickCountKey] as Int? ?: 0,
                    prefs[DailyKeys.lastActiveDayKey] as Long? ?: 0L,
                    prefs[DailyKeys.homeBannerExpandedKey] as Boolean? ?: false
                )
                downstream.emit(data)
            }

            1 -> {
                val prefs = value as Preferences
                val crashNumber = prefs[CrashKeys.crashNumberKey] ?: 0
                downstream.emit(crashNumber)
            }

            2 -> {
                val prefs = value as Preferences
                // Missing history reads as an empty JSON array; malformed JSON makes the whole
                // list empty rather than failing the flow.
                val jsonString = prefs[StickerHistoryStore.STICKER_HISTORY_KEY] ?: "[]"
                val list = try {
                    val array = JSONArray(jsonString)
                    List(array.length()) { index ->
                        Uri.parse(array.getString(index))
                    }
                } catch (e: Exception) {
                    emptyList()
                }
                downstream.emit(list)
            }

            3 -> {
                val prefs = value as Preferences
                // Defaults when unset are dark mode off, dynamic color on and smooth mode off.
                val settings = AppSettings(
                    prefs[SettingsRepository.darkModeKey] as Boolean? ?: false,
                    prefs[SettingsRepository.dynamicColorKey] as Boolean? ?: true,
                    prefs[SettingsRepository.smoothModeKey] as Boolean? ?: false
                )
                downstream.emit(settings)
            }

            else -> {
                // Forwards only non-null values
                if (value != null) {
                    downstream.emit(value)
                }
            }
        }
    }
}
