/*
 * Collects insets per type bit into a nine-entry array and later dispatches them to subclass
 * hooks. putSlot stores one insets value under every bit set in its mask, creating the array on
 * first use. applySlots then combines slots 0 and 1 for bindPrimary, filling a missing one from
 * the defaults, and passes non-null slots 4 to 6 to their hooks. Call putSlot before applySlots,
 * since applySlots does nothing while the array is null.
 */
package app.core;

import app.core.WindowInsetsWrapper;

public abstract class TypeSlotHolder {

    public final WindowInsetsWrapper defaults;
    /**
     * Null until the first putSlot; index n holds the insets stored for bit 1 << n.
     */
    public EdgeInsets[] slots;

    public TypeSlotHolder() {
        this(new WindowInsetsWrapper());
    }

    public TypeSlotHolder(WindowInsetsWrapper defaults) {
        this.defaults = defaults;
    }

    public abstract WindowInsetsWrapper createDefaults();

    public abstract void bindPrimary(EdgeInsets insets);

    public abstract void bindSecondary(EdgeInsets insets);

    public void onSlotFive(EdgeInsets insets) {
    }

    public void onSlotFour(EdgeInsets insets) {
    }

    public void onSlotSix(EdgeInsets insets) {
    }

    public final void applySlots() {
        EdgeInsets[] slotArray = this.slots;
        if (slotArray != null) {
            EdgeInsets first = slotArray[0];
            EdgeInsets second = slotArray[1];
            // An unset slot 1 falls back to the defaults' insets for type 2, and an unset slot 0
            // to those for type 1.
            if (second == null) {
                second = this.defaults.impl.getInsets(2);
            }
            // bindPrimary receives EdgeInsets.max of the two values, so both slots feed a single
            // result.
            bindPrimary(EdgeInsets.max(first == null ? this.defaults.impl.getInsets(1) : first, second));
            EdgeInsets slotFour = this.slots[4];
            if (slotFour != null) {
                onSlotFour(slotFour);
            }
            EdgeInsets slotFive = this.slots[5];
            if (slotFive != null) {
                onSlotFive(slotFive);
            }
            EdgeInsets slotSix = this.slots[6];
            if (slotSix != null) {
                onSlotSix(slotSix);
            }
        }
    }

    public void putSlot(int i, EdgeInsets insets) {
        int index;
        if (this.slots == null) {
            // Nine slots cover bits 1 through 256.
            this.slots = new EdgeInsets[9];
        }
        // Walks bits 1 through 256; e.g. mask 3 stores the same insets at indices 0 and 1, and
        // bits above 256 are ignored.
        for (int bit = 1; bit <= 256; bit <<= 1) {
            if ((i & bit) != 0) {
                EdgeInsets[] slotArray = this.slots;
                if (bit == 1) {
                    index = 0;
                } else if (bit == 2) {
                    index = 1;
                } else if (bit == 4) {
                    index = 2;
                } else if (bit == 8) {
                    index = 3;
                } else if (bit == 16) {
                    index = 4;
                } else if (bit == 32) {
                    index = 5;
                } else if (bit == 64) {
                    index = 6;
                } else if (bit == 128) {
                    index = 7;
                } else if (bit == 256) {
                    index = 8;
                } else {
                    throw new IllegalArgumentException(CommonUtils.concatIntString(bit, "type needs to be >= FIRST and <= LAST, type="));
                }
                slotArray[index] = insets;
            }
        }
    }
}
