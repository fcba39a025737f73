/*
 * Immutable snapshot of three boolean display settings, compared by value over all three fields.
 * SettingsRepository publishes it through a StateFlow, which compares new values with equals and
 * does not re-emit an equal snapshot.
 */
package app.settings;

public final class AppSettings {
    public final boolean isDarkModeDisabled;
    public final boolean isDynamicColor;
    public final boolean isSmoothMode;

    /**
     * Values are stored as given. SettingsRepository's initial value passes false, true, false:
     * dark mode not disabled, dynamic color on, smooth mode off.
     */
    public AppSettings(boolean isDarkModeDisabled, boolean isDynamicColor, boolean isSmoothMode) {
        this.isDarkModeDisabled = isDarkModeDisabled;
        this.isDynamicColor = isDynamicColor;
        this.isSmoothMode = isSmoothMode;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof AppSettings)) return false;
        AppSettings that = (AppSettings) other;
        if (isDarkModeDisabled != that.isDarkModeDisabled) return false;
        if (isDynamicColor != that.isDynamicColor) return false;
        return isSmoothMode == that.isSmoothMode;
    }

    @Override
    public final int hashCode() {
        int result = Boolean.hashCode(isDarkModeDisabled);
        result = 31 * result + Boolean.hashCode(isDynamicColor);
        result = 31 * result + Boolean.hashCode(isSmoothMode);
        return result;
    }

    @Override
    public final String toString() {
        return "AppSettings(isDarkModeDisabled=" + isDarkModeDisabled +
                ", isDynamicColor=" + isDynamicColor +
                ", isSmoothMode=" + isSmoothMode + ")";
    }

}
