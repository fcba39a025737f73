/*
 * Immutable snapshot of four daily values: a stored day marker, two counts and a banner flag.
 * equals and hashCode cover all four fields, so snapshots built from the same stored values
 * compare equal.
 */
package app.settings;

public final class AdStrategyData {
    public final long lastActiveDay;
    public final int interstitialCount;
    public final int saveClickCount;
    public final boolean isHomeBannerExpanded;

    /**
     * Parameter order differs from field order: the two counts come first and the day third, so
     * positional callers must follow this signature.
     */
    public AdStrategyData(int interstitialCount, int saveClickCount, long lastActiveDay, boolean isHomeBannerExpanded) {
        this.lastActiveDay = lastActiveDay;
        this.interstitialCount = interstitialCount;
        this.saveClickCount = saveClickCount;
        this.isHomeBannerExpanded = isHomeBannerExpanded;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof AdStrategyData)) return false;
        AdStrategyData that = (AdStrategyData) other;
        if (lastActiveDay != that.lastActiveDay) return false;
        if (interstitialCount != that.interstitialCount) return false;
        if (saveClickCount != that.saveClickCount) return false;
        return isHomeBannerExpanded == that.isHomeBannerExpanded;
    }

    @Override
    public final int hashCode() {
        // A 31-multiplier fold seeded with the day's Long.hashCode, so every field affects the
        // hash.
        int result = Long.hashCode(lastActiveDay);
        result = 31 * result + interstitialCount;
        result = 31 * result + saveClickCount;
        result = 31 * result + Boolean.hashCode(isHomeBannerExpanded);
        return result;
    }

    @Override
    public final String toString() {
        return "AdStrategyData(lastActiveDay=" + this.lastActiveDay + ", interstitialCount=" + this.interstitialCount + ", saveClickCount=" + this.saveClickCount + ", isHomeBannerExpanded=" + this.isHomeBannerExpanded + ")";
    }
}
