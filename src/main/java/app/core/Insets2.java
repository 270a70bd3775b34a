/*
 * Immutable set of four integer insets, compared and hashed field by field, whose text form is
 * labelled Insets.
 */
package app.core;

public final class Insets2 {
    public final int left;

    public final int top;

    public final int right;

    public final int bottom;

    public Insets2(int left, int top, int right, int bottom) {
        super();
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Insets2)) {
            return false;
        }
        Insets2 insets = (Insets2) other;
        if (left != insets.left) {
            return false;
        }
        if (top != insets.top) {
            return false;
        }
        if (right != insets.right) {
            return false;
        }
        if (bottom != insets.bottom) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Folds left, top and right in that order with multiplier 31, then adds bottom last with
        // no multiplier. Equal insets therefore always hash equally.
        return Integer.hashCode(this.bottom) + CommonUtils.combineHash(this.right, CommonUtils.combineHash(this.top, Integer.hashCode(this.left) * 31, 31), 31);
    }

    @Override
    public final String toString() {
        // The text starts with "Insets(" rather than the class name, and appendAndBuild finishes
        // it with the bottom value and the closing text.
        StringBuilder builder = new StringBuilder("Insets(left=").append(this.left).append(", top=").append(this.top).append(", right=").append(this.right).append(", bottom=");
        return StringUtils.appendAndBuild(builder, this.bottom, ")");
    }
}
