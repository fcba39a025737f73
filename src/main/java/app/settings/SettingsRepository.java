/*
 * Process-wide holder of the settings DataStore and a StateFlow of AppSettings derived from it.
 * The constructor wraps dataStore.getData() in PreferencesFlow and shares it with eager start in a
 * SupervisorJob scope on the IO dispatcher, so collection begins at construction. The static block
 * creates the three boolean keys that the Set*Action classes write.
 */
package app.settings;

import android.content.Context;

import androidx.datastore.core.DataStore;
import androidx.datastore.preferences.core.Preferences;
import androidx.datastore.preferences.core.PreferencesKeys;

import kotlinx.coroutines.CompletableJob;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;

import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.SupervisorKt;
import kotlinx.coroutines.flow.FlowKt;

import kotlinx.coroutines.flow.SharingStarted;

import kotlinx.coroutines.flow.StateFlow;

public final class SettingsRepository {

    public static final SettingsDefaults defaults;
    public static final Preferences.Key darkModeKey;
    public static final Preferences.Key dynamicColorKey;
    public static final Preferences.Key smoothModeKey;
    /**
     * Volatile, to make the double-checked locking in getInstance correct.
     */
    public static volatile SettingsRepository instance;
    public final DataStore dataStore;
    public final StateFlow<AppSettings> settings;

    static {
        defaults = new SettingsDefaults();

        darkModeKey = PreferencesKeys.booleanKey("disable_dark_mode");
        dynamicColorKey = PreferencesKeys.booleanKey("dynamic_color");
        smoothModeKey = PreferencesKeys.booleanKey("smooth_mode");
    }


    public SettingsRepository(Context context) {
        DataStore dataStore = AppSettingsPrefs.getDataStore(context);
        this.dataStore = dataStore;

        // A SupervisorJob keeps a failing child coroutine from cancelling the rest of the scope.
        CompletableJob job = SupervisorKt.SupervisorJob(null);
        CoroutineDispatcher dispatcher = Dispatchers.getDefault();
        CoroutineScope scope = CoroutineScopeKt.CoroutineScope(job.plus(Dispatchers.getIO()));

        // Settings as a state flow fed from dataStore.getData().
        settings = (StateFlow) FlowKt.stateIn(
                new PreferencesFlow(dataStore.getData(), 3),
                scope,
                SharingStarted.Companion.getEagerly(),
                // Initial value until the first preferences arrive
                new AppSettings(false, true, false)
        );
    }

    /** The one repository of the process, made on first use from the application context. */
    public static SettingsRepository getInstance(Context context) {
        // The volatile field is read once into a local, so the fast path costs a single volatile
        // read.
        SettingsRepository result = instance;
        if (result == null) {
            synchronized (SettingsRepository.class) {
                result = instance;
                // Uses the application context, so the singleton never keeps a caller's Activity
                // alive.
                if (result == null) instance = result = new SettingsRepository(context.getApplicationContext());
            }
        }
        return result;
    }
}
