package app.settings;

import androidx.datastore.preferences.core.Preferences;
import androidx.datastore.preferences.core.PreferencesKeys;

/**
 * "crash_number" is the stored preference name. Changing it loses the existing count.
 */
public abstract class CrashKeys {
    public static final Preferences.Key crashNumberKey = PreferencesKeys.intKey("crash_number");
    // Set with the count by the uncaught-exception handler; cleared once the crash screen shows.
    public static final Preferences.Key<Boolean> crashPendingKey = PreferencesKeys.booleanKey("crash_pending");
}
