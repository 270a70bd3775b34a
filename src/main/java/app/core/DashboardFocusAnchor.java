/*
 * Remembers which dashboard shelf, row and card had focus, and maps that anchor back to a list
 * position; equality, hashing and text form cover all three fields.
 */
package app.core;

import java.util.ArrayList;
import kotlin.jvm.internal.Intrinsics;

public final class DashboardFocusAnchor {
    public final String shelfKey;
    public final int row;
    public final int card;

    public DashboardFocusAnchor(String shelfKey, int row, int card) {
        this.shelfKey = shelfKey;
        this.row = row;
        this.card = card;
    }

    /**
     * Looks the shelf key up in the list and, if it is found, returns its index plus 2; otherwise,
     * or when the key is null, clamps row into 0..size+1. Example: list [a, b, c] with key b gives
     * 3, while a missing key gives 4 with row 10 and 0 with row -1.
     */
    public final int findPosition(ArrayList list) {
        String str = this.shelfKey;
        int indexOf = str != null ? list.indexOf(str) : -1;
        return indexOf >= 0 ? indexOf + 2 : kotlin.ranges.RangesKt.coerceIn(this.row, 0, list.size() + 1);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DashboardFocusAnchor)) {
            return false;
        }
        DashboardFocusAnchor other = (DashboardFocusAnchor) obj;
        if (!Intrinsics.areEqual(this.shelfKey, other.shelfKey) || this.row != other.row || this.card != other.card) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        String str = this.shelfKey;
        return Integer.hashCode(this.card) + CommonUtils.combineHash(this.row, (str == null ? 0 : str.hashCode()) * 31, 31);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("DashboardFocusAnchor(shelfKey=");
        builder.append(this.shelfKey);
        builder.append(", row=");
        builder.append(this.row);
        builder.append(", card=");
        return StringUtils.appendAndBuild(builder, this.card, ")");
    }
}
