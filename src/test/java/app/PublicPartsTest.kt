/*
 * Exercises standalone helpers against real Android and library objects under Robolectric. It
 * covers the SparseArray serializers through JSON and through a Bundle, and the connection
 * tracker's bind and unbind, including its refusal to bind to a stopped package. It also tests
 * PreferencesFlow and PreferencesMappingCollector on a real preferences DataStore, and the
 * deferred runner and font metadata loader through DispatchingRunnable. PreferencesFlow and the
 * collector take a case number that selects which value they map the preferences to. The DataStore
 * file lives in a JUnit temporary folder, so nothing carries over between runs.
 */
package app

import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.os.IBinder
import android.os.Parcelable
import android.util.SparseArray
import activity.DeferredRunner
import androidx.compose.material.ripple.DispatchingRunnable
import androidx.core.provider.FontRequest
import androidx.emoji2.text.EmojiCompat
import androidx.emoji2.text.MetadataRepo
import emojiload.FontMetadataLoader
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.test.core.app.ApplicationProvider
import app.binding.ConnectionTracker
import app.bundle.BundleDecoder
import app.bundle.BundleEncoder
import app.settings.AdStrategyData
import app.settings.AppSettings
import app.settings.CrashKeys
import app.settings.DailyKeys
import app.settings.PreferencesFlow
import app.settings.PreferencesMappingCollector
import app.settings.SettingsRepository
import app.settings.StickerHistoryStore
import app.sparsearray.ParcelableSparseArraySerializer
import app.sparsearray.SparseArraySerializer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PublicPartsTest {
    @get:Rule val tmp = TemporaryFolder()
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Test fun sparseArrayGoesThroughJsonAndBack() {
        val ser = SparseArraySerializer(String.serializer())
        // Key 3 is put before key 1, yet the JSON lists keys sorted, because SparseArray keeps its
        // keys ordered and values follow their keys.
        val json = Json.encodeToString(ser, SparseArray<String>().apply { put(3, "c"); put(1, "a") })
        assertEquals("""{"keys":[1,3],"values":["a","c"]}""", json)
        val back = Json.decodeFromString(ser, json)
        assertEquals(listOf(1 to "a", 3 to "c"), List(back.size()) { back.keyAt(it) to back.valueAt(it) })
        // Lists of different lengths are rejected rather than misaligned.
        assertThrows(IllegalArgumentException::class.java) { Json.decodeFromString(ser, """{"keys":[1,2],"values":["a"]}""") }
    }

    @Test fun parcelableSparseArrayGoesThroughBundleAndBack() {
        val bundle = Bundle()
        // Rect is Parcelable, so it can be stored as the value under key 5.
        val array = SparseArray<Parcelable>().apply { put(5, Rect(1, 2, 3, 4)) }
        // Encodes into the bundle under the key faces, then reads it back from the same key.
        BundleEncoder(bundle, "faces").encodeSerializableValue(ParcelableSparseArraySerializer, array)
        val back = BundleDecoder(bundle, "faces").decodeSerializableValue(ParcelableSparseArraySerializer)
        assertEquals(Rect(1, 2, 3, 4), back[5])
        // Decoding a key the bundle lacks throws. Encoding this serializer with Json throws as
        // well.
        assertThrows(IllegalArgumentException::class.java) { BundleDecoder(bundle, "none").decodeSerializableValue(ParcelableSparseArraySerializer) }
        assertThrows(IllegalArgumentException::class.java) { Json.encodeToString(ParcelableSparseArraySerializer, array) }
    }

    /**
     * A no-op connection. The tests only check that the shadow records it as bound or unbound.
     */
    private val connection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {}
        override fun onServiceDisconnected(name: ComponentName?) {}
    }

    @Test fun bindThenUnbindReachesTheFrameworkOnce() {
        val tracker = ConnectionTracker.getInstance()
        val intent = Intent().setComponent(ComponentName(app, "app.SomeService"))
        // bind returns true, and the shadow records the connection as bound exactly once.
        assertTrue(tracker.bind(app, "test", intent, connection, Context.BIND_AUTO_CREATE, null))
        assertEquals(listOf(connection), shadowOf(app).boundServiceConnections)
        tracker.unbind(app, connection)
        assertEquals(listOf(connection), shadowOf(app).unboundServiceConnections)
        // After unbind the shadow lists the connection as unbound and nothing as bound.
        assertTrue(shadowOf(app).boundServiceConnections.isEmpty())
    }

    @Test fun noBindToAStoppedPackage() {
        // The package is installed with FLAG_STOPPED. The tracker must return false and leave the
        // shadow with no bound connection.
        val info = PackageInfo().apply {
            packageName = "com.stopped"
            applicationInfo = ApplicationInfo().apply { packageName = "com.stopped"; flags = ApplicationInfo.FLAG_STOPPED }
        }
        shadowOf(app.packageManager).installPackage(info)
        val intent = Intent().setComponent(ComponentName("com.stopped", "com.stopped.Service"))
        assertFalse(ConnectionTracker.getInstance().bind(app, "test", intent, connection, Context.BIND_AUTO_CREATE, null))
        assertTrue(shadowOf(app).boundServiceConnections.isEmpty())
    }

    @Test fun preferencesFlowCasesOnARealDataStore() = runBlocking {
        // The new file is deleted at once, so the store starts empty at a unique temp path.
        // SupervisorJob keeps one failed child from cancelling the store's scope.
        val store = PreferenceDataStoreFactory.create(scope = CoroutineScope(Dispatchers.IO + SupervisorJob())) {
            tmp.newFile("prefs.preferences_pb").apply { delete() }
        }
        // Empty store: every case gives its defaults.
        assertEquals(AdStrategyData(0, 0, 0L, false), PreferencesFlow(store.data, 0).first())
        // Case 0 maps to AdStrategyData, 1 to the crash number, 2 to the sticker history uris and
        // 3 to AppSettings.
        assertEquals(0, PreferencesFlow(store.data, 1).first())
        assertEquals(emptyList<Uri>(), PreferencesFlow(store.data, 2).first())
        assertEquals(AppSettings(false, true, false), PreferencesFlow(store.data, 3).first())
        store.edit {
            // Sets one or more keys for each case, so each mapping's change is visible. The
            // history is stored as a JSON array string.
            it[DailyKeys.interstitialCountKey] = 2; it[DailyKeys.saveClickCountKey] = 5; it[DailyKeys.lastActiveDayKey] = 7L
            it[CrashKeys.crashNumberKey] = 3; it[SettingsRepository.smoothModeKey] = true
            it[StickerHistoryStore.STICKER_HISTORY_KEY] = """["file:///a.jpg"]"""
        }
        assertEquals(AdStrategyData(2, 5, 7L, false), PreferencesFlow(store.data, 0).first())
        assertEquals(3, PreferencesFlow(store.data, 1).first())
        assertEquals(listOf(Uri.parse("file:///a.jpg")), PreferencesFlow(store.data, 2).first())
        // Setting the smooth mode key changes only AppSettings' third value; the first two keep
        // their defaults.
        assertEquals(AppSettings(false, true, true), PreferencesFlow(store.data, 3).first())
        // Any other case numbers the values.
        val indexed = PreferencesFlow(store.data, 4).first() as IndexedValue<*>
        // The first value emitted carries index 0.
        assertEquals(0, indexed.index)
        assertEquals(3, (indexed.value as Preferences)[CrashKeys.crashNumberKey])
        // Malformed history reads as an empty list.
        store.edit { it[StickerHistoryStore.STICKER_HISTORY_KEY] = "not json" }
        assertEquals(emptyList<Uri>(), PreferencesFlow(store.data, 2).first())
        // The collector's other cases forward only non-null values.
        val seen = mutableListOf<Any?>()
        val other = PreferencesMappingCollector(FlowCollector { seen.add(it) }, 9)
        // The null is dropped and "x" passes through unchanged.
        other.emit(null); other.emit("x")
        assertEquals(listOf<Any?>("x"), seen)
    }

    @Test fun rippleRunnableRunsAPendingActionOnceAndReportsAFailedFontLoad() {
        var runs = 0
        // Case 7 runs the runner's one pending Runnable. The second run finds nothing pending, so
        // runs stays at 1.
        val runner = DeferredRunner().apply { pending = Runnable { runs++ } }
        DispatchingRunnable(runner, 7).run()
        DispatchingRunnable(runner, 7).run()
        assertEquals(1, runs)
        val failures = mutableListOf<Throwable>()
        // onLoaded throws, so a successful load would fail the test. onFailed records the error.
        val callback = object : EmojiCompat.MetadataRepoLoaderCallback() {
            override fun onLoaded(metadata: MetadataRepo) = throw AssertionError("loaded")
            override fun onFailed(error: Throwable?) { failures.add(error!!) }
        }
        // No provider holds this font, so the fetch fails and the loader stops waiting.
        val loader = FontMetadataLoader(app, FontRequest("com.missing.fonts", "com.missing", "Emoji", emptyList()), callback)
        // Case 10 dispatches to the loader. The failure must be reported exactly once, and the
        // loader's callback is then cleared to null.
        DispatchingRunnable(loader, 10).run()
        assertEquals(1, failures.size)
        assertNull(loader.callback)
    }
}
