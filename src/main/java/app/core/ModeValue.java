/*
 * Pairs an int value with an int mode. resolveValue returns value whatever the mode, because both
 * branches return it.
 */
package app.core;

public final class ModeValue {
    public final int mode;
    public final int value;

    public ModeValue(int value, int mode) {
        this.mode = mode;
        this.value = value;
    }

    public final int resolveValue() {
        switch (this.mode) {
            case 1:
                return this.value;
            default:
                return this.value;
        }
    }
}
