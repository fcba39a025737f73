package app.ads

import android.content.Context
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.edit
import app.settings.AdStrategyData
import app.settings.CrashKeys
import app.settings.ExpandHomeBannerAction
import app.settings.IncrementInterstitialCountAction
import app.settings.IncrementSaveClickCountAction
import app.settings.PreferencesFlow
import app.settings.ResetDailyCountersAction
import app.settings.UpdateCrashCountAction
import app.settings.adDataStore
import app.settings.dataStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first
import java.time.LocalDate
import kotlin.coroutines.Continuation

/**
 * Writes one record to the ad store (adDataStore) or the crash store (dataStore); kind picks it:
 * 0 starts the day, 1 marks the home banner expanded, 2 and 3 count an interstitial shown and a
 * save click, 4 marks the pending crash as shown, 5 (Update pressed) starts the crash count anew.
 */
@Suppress("UNCHECKED_CAST")
class AdLogJob(private val context: Context, private val continuation: Continuation<*>?, private val kind: Int) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val ads = context.adDataStore
        when (kind) {
            0 -> {
                // A stored day other than today clears the counters; otherwise AdCounters go on
                // from today's stored counts.
                val today = LocalDate.now().toEpochDay()
                val data = PreferencesFlow(ads.data, 0).first() as AdStrategyData
                val sameDay = data.lastActiveDay == today
                if (!sameDay) ads.edit(ResetDailyCountersAction(today, null) as suspend (MutablePreferences) -> Unit)
                AdCounters.adsShown = if (sameDay) data.interstitialCount else 0
                AdCounters.saveCount = if (sameDay) data.saveClickCount else 0
            }
            1 -> ads.edit(ExpandHomeBannerAction(2, null) as suspend (MutablePreferences) -> Unit)
            2 -> ads.edit(IncrementInterstitialCountAction(2, null) as suspend (MutablePreferences) -> Unit)
            3 -> ads.edit(IncrementSaveClickCountAction(2, null) as suspend (MutablePreferences) -> Unit)
            4 -> context.dataStore.edit { it[CrashKeys.crashPendingKey] = false }
            5 -> context.dataStore.edit(UpdateCrashCountAction(true, null) as suspend (MutablePreferences) -> Unit)
        }
    }
}
