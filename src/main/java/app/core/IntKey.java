/*
 * Boxes an int as a key, equal only to another IntKey with the same value and hashing to the int
 * itself.
 */
package app.core;

public final class IntKey {
    public final int value;

    public IntKey(int value) {
        this.value = value;
    }

    public final boolean equals(Object obj) {
        return (obj instanceof IntKey) && ((IntKey) obj).value == this.value;
    }

    public final int hashCode() {
        return this.value;
    }
}
