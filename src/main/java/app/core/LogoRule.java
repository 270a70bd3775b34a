/*
 * Immutable value describing where a logo is drawn: position, width and opacity as percentages,
 * plus the image URL, with field-by-field equality and a matching hash.
 */
package app.core;

public final class LogoRule {
    public final double opacityPct;
    public final String logoUrl;
    public final double widthPct;
    public final double xPct;
    public final double yPct;

    public LogoRule(double xPct, double yPct, double widthPct, double opacityPct, String logoUrl) {
        this.xPct = xPct;
        this.yPct = yPct;
        this.widthPct = widthPct;
        this.opacityPct = opacityPct;
        this.logoUrl = logoUrl;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof LogoRule)) {
            return false;
        }
        LogoRule that = (LogoRule) other;
        // Double.compare is used rather than ==, so NaN equals NaN and 0.0 differs from -0.0. This
        // agrees with Double.hashCode, which keeps equal objects' hashes equal.
        if (Double.compare(this.xPct, that.xPct) != 0) {
            return false;
        }
        if (Double.compare(this.yPct, that.yPct) != 0) {
            return false;
        }
        if (Double.compare(this.widthPct, that.widthPct) != 0) {
            return false;
        }
        if (Double.compare(this.opacityPct, that.opacityPct) != 0) {
            return false;
        }
        return ObjectUtils.equal(this.logoUrl, that.logoUrl);
    }

    @Override
    public final int hashCode() {
        // Each double is folded in as hash = (hash + fieldHash) * 31, then the URL's hash is
        // added, or 0 when logoUrl is null. Equal objects therefore always hash alike.
        int result = Double.hashCode(this.xPct);
        int hash = result * 31;
        result = Double.hashCode(this.yPct);
        hash = (hash + result) * 31;
        result = Double.hashCode(this.widthPct);
        hash = (hash + result) * 31;
        result = Double.hashCode(this.opacityPct);
        hash = (hash + result) * 31;
        return hash + (logoUrl == null ? 0 : logoUrl.hashCode());
    }

    @Override
    public final String toString() {
        return "LiveChannelLogoRule(xPct=" + this.xPct + ", yPct=" + this.yPct + ", widthPct=" + this.widthPct + ", opacityPct=" + this.opacityPct + ", logoUrl=" + this.logoUrl + ")";
    }
}
