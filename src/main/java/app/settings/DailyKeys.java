/*
 * Preference keys for the per-day values. ResetDailyCountersAction writes all four at once, while
 * each increment or expand action touches only one of them.
 */
package app.settings;

import androidx.datastore.preferences.core.Preferences;
import androidx.datastore.preferences.core.PreferencesKeys;

public abstract class DailyKeys {

    public static final Preferences.Key lastActiveDayKey = PreferencesKeys.longKey("last_active_day");
    public static final Preferences.Key interstitialCountKey = PreferencesKeys.intKey("today_interstitial_count");
    public static final Preferences.Key saveClickCountKey = PreferencesKeys.intKey("total_save_clicks_today");
    public static final Preferences.Key homeBannerExpandedKey = PreferencesKeys.booleanKey("home_banner_expanded_today");
}
