package app.settings;

import android.content.Context;

import androidx.datastore.core.DataStore;
import androidx.datastore.preferences.core.Preferences;
import androidx.datastore.preferences.core.PreferencesKeys;

import m4.cc;

import n6.g0;
import n6.r1_2;
import n6.x;

import q6.j;
import q6.o0;
import q6.u0_2;

import s6.c_2;

import u6.d_2;
import u6.e_2;

/**
 * Holds the preferences DataStore and exposes the display settings as a state flow built from its
 * data.
 */
public final class SettingsRepository {

    public static final SettingsDefaults defaults;
    public static final Preferences.Key darkModeKey;
    public static final Preferences.Key dynamicColorKey;
    public static final Preferences.Key smoothModeKey;
    public static volatile SettingsRepository instance;
    public final DataStore dataStore;
    public final o0 settings;

    static {
        defaults = new SettingsDefaults();

        // The stored name is "disable_dark_mode", so true means dark mode is off. Changing any of
        // these strings orphans the values already saved under the old name.
        darkModeKey = PreferencesKeys.booleanKey("disable_dark_mode");
        dynamicColorKey = PreferencesKeys.booleanKey("dynamic_color");
        smoothModeKey = PreferencesKeys.booleanKey("smooth_mode");
    }


    /**
     * Until the DataStore delivers its first preferences, readers see dark mode allowed, dynamic
     * color on and smooth mode off.
     */
    public SettingsRepository(Context context) {
        DataStore dataStore = AppSettingsPrefs.getDataStore2(context);
        this.dataStore = dataStore;

        r1_2 job = x.b();
        e_2 dispatcher = g0.a;
        c_2 scope = x.a(cc.d(job, d_2.r));

        // Settings as a state flow fed from dataStore.getData().
        settings = j.n(
                new PreferencesFlow(dataStore.getData(), 3),
                scope,
                u0_2.a,
                // Initial value until the first preferences arrive
                new AppSettings(false, true, false)
        );
    }
}
