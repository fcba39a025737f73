/*
 * Robolectric tests of the crash gate and the daily ad counters, driven through MainActivity, the
 * handler App installs and AdLogJob. The helpers read and write the settings and ad DataStores
 * directly. Those stores persist across tests within one process, so each test sets its own
 * starting record and clean() resets both afterwards.
 */
package app

import android.content.Context
import android.content.Intent
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.ads.AdCounters
import app.ads.AdLogJob
import app.settings.AdStrategyData
import app.settings.CrashKeys
import app.settings.DailyKeys
import app.settings.PreferencesFlow
import app.settings.adDataStore
import app.settings.dataStore
import com.itdragon.autoblur.MainActivity
import com.itdragon.autoblur.R
import java.time.LocalDate
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class CrashCountersTest {
    /**
     * The rule is empty because ActivityScenario launches MainActivity, and the rule only finds
     * nodes in the activity on screen.
     */
    @get:Rule val rule = createEmptyComposeRule()
    private val app: Context = ApplicationProvider.getApplicationContext()

    private fun <T> stored(key: Preferences.Key<T>) = runBlocking { app.dataStore.data.first()[key] }
    /**
     * pending defaults to true, so the next MainActivity start shows the crash screen for count n.
     */
    private fun setCrashes(n: Int, pending: Boolean = true) =
        runBlocking { app.dataStore.edit { it[CrashKeys.crashNumberKey] = n; it[CrashKeys.crashPendingKey] = pending } }
    private fun shows(id: Int) = rule.onNodeWithText(app.getString(id), substring = true).assertIsDisplayed()
    private fun ads() = runBlocking { PreferencesFlow(app.adDataStore.data, 0).first() as AdStrategyData }
    /**
     * Runs one AdLogJob kind to completion; kind 0 is the start-up load that App.onCreate runs.
     */
    private fun run(kind: Int) = runBlocking(block = AdLogJob(app, null, kind))

    // The stores outlive a test in this process: later tests start with no crash and no ad record.
    @After fun clean() { setCrashes(0, false); runBlocking { app.adDataStore.edit { it.clear() } } }

    @Test fun aCrashIsCountedAndTheNextStartShowsTheCrashScreen() {
        setCrashes(0, false)
        // Calls the handler that CrashGate installed in App.onCreate directly, so the count rises
        // without ending the test process.
        Thread.getDefaultUncaughtExceptionHandler()!!.uncaughtException(Thread.currentThread(), IllegalStateException("boom"))
        assertEquals(1, stored(CrashKeys.crashNumberKey))
        ActivityScenario.launch(MainActivity::class.java).use { shows(R.string.crash_msg_level_1) }
        // Shown once: the following start goes to home.
        assertEquals(false, stored(CrashKeys.crashPendingKey))
        ActivityScenario.launch(MainActivity::class.java).use { shows(R.string.home_pick_photo) }
    }

    @Test fun countsThreeAndSevenShowLevelsTwoAndThree() {
        for ((count, level) in listOf(3 to R.string.crash_msg_level_2, 7 to R.string.crash_msg_level_3)) {
            // Each pass sets the count with the pending flag on, so every launch shows the crash
            // screen at that count's level.
            setCrashes(count)
            ActivityScenario.launch(MainActivity::class.java).use { shows(level) }
        }
    }

    @Test fun updateOpensTheStorePageAndRestartShowsHome() {
        setCrashes(2)
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            rule.onNodeWithText(app.getString(R.string.crash_update)).performClick()
            scenario.onActivity {
                val intent = shadowOf(it).nextStartedActivity
                assertEquals(Intent.ACTION_VIEW, intent.action)
                // The expected link holds the package name literally, matching MainActivity's
                // market intent.
                assertEquals("market://details?id=com.itdragon.autoblur", intent.dataString)
            }
            // Pressing update has reset the stored crash count to 0.
            assertEquals(0, stored(CrashKeys.crashNumberKey))
            // Restart only clears MainActivity's crashed state, so home appears in the same
            // activity.
            rule.onNodeWithText(app.getString(R.string.crash_restart)).performClick()
            shows(R.string.home_pick_photo)
            // The home screen's bottom area sets today's banner flag.
            rule.waitUntil(5_000) { ads().isHomeBannerExpanded }
        }
    }

    @Test fun aNewDayResetsTheCountersWhichRiseByOnePerAdAndSave() {
        val today = LocalDate.now().toEpochDay()
        runBlocking {
            app.adDataStore.edit {
                // The record is dated yesterday, so the first start-up load has to discard these
                // counts.
                it[DailyKeys.lastActiveDayKey] = today - 1; it[DailyKeys.interstitialCountKey] = 4
                it[DailyKeys.saveClickCountKey] = 9; it[DailyKeys.homeBannerExpandedKey] = true
            }
        }
        run(0)
        assertEquals(AdStrategyData(0, 0, today, false), ads())
        // The expected (1, 2, today, true) follows from one kind-2 run, two kind-3 runs and one
        // kind-1 run after the reset.
        run(2); run(3); run(3); run(1)
        assertEquals(AdStrategyData(1, 2, today, true), ads())
        // The next start on the same day goes on from the stored counts.
        run(0)
        // On the same day the in-memory AdCounters are refilled from the stored 1 and 2 rather
        // than reset.
        assertEquals(listOf(1, 2), listOf(AdCounters.adsShown, AdCounters.saveCount))
    }
}
