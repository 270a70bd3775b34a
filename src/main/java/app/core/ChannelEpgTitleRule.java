/*
 * Holds how an EPG title is placed and styled: position, font size and opacity as percentage ints,
 * plus whether to show the year. Equality and hashing cover all five fields, so two rules with the
 * same settings compare equal and hash alike.
 */
package app.core;

public final class ChannelEpgTitleRule {
    public final int xPct;
    public final int yPct;
    public final int fontPct;
    public final int opacityPct;
    public final boolean showYear;

    public ChannelEpgTitleRule(final int xPct, final int yPct, final int fontPct, final int opacityPct, final boolean showYear) {
        this.xPct = xPct;
        this.yPct = yPct;
        this.fontPct = fontPct;
        this.opacityPct = opacityPct;
        this.showYear = showYear;
    }

    @Override
    public final boolean equals(final Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ChannelEpgTitleRule)) {
            return false;
        }
        final ChannelEpgTitleRule channelEpgTitleRule = (ChannelEpgTitleRule)other;
        return this.xPct == channelEpgTitleRule.xPct && this.yPct == channelEpgTitleRule.yPct && this.fontPct == channelEpgTitleRule.fontPct && this.opacityPct == channelEpgTitleRule.opacityPct && this.showYear == channelEpgTitleRule.showYear;
    }

    @Override
    public final int hashCode() {
        // The hash starts as xPct times 31, and CommonUtils.combineHash folds in yPct, fontPct and
        // opacityPct in that order. showYear's hash is added last without a multiplier, so
        // changing the field order changes the result.
        final int hash = Integer.hashCode(this.xPct) * 31;
        final int hash2 = CommonUtils.combineHash(this.yPct, hash, 31);
        final int hash3 = CommonUtils.combineHash(this.fontPct, hash2, 31);
        final int hash4 = CommonUtils.combineHash(this.opacityPct, hash3, 31);
        return Boolean.hashCode(this.showYear) + hash4;
    }

    @Override
    public final String toString() {
        // The text says LiveChannelEpgTitleRule rather than the class name, so search logs for
        // that label.
        return "LiveChannelEpgTitleRule(xPct=" + this.xPct + ", yPct=" + this.yPct + ", fontPct=" + this.fontPct + ", opacityPct=" + this.opacityPct + ", showYear=" + this.showYear + ")";
    }
}
