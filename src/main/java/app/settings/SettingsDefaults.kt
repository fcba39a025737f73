package app.settings

/**
 * Companion holder of SettingsRepository (its static `defaults`); the defaults themselves are the
 * fallbacks in PreferencesMappingCollector case 3 and the repository's initial AppSettings.
 */
class SettingsDefaults
