/*
 * Holds a key together with its existing and incoming values, and turns them into a duplicate-key
 * error.
 */
package app.core;

public final class KeyConflict {
    public final Object key;
    public final Object existingValue;
    public final Object newValue;

    public KeyConflict(Object obj, Object obj2, Object obj3) {
        this.key = obj;
        this.existingValue = obj2;
        this.newValue = obj3;
    }

    /**
     * Returns the exception rather than throwing it. For example, key k with existing 1 and new 2
     * gives "Multiple entries with same key: k=1 and k=2".
     */
    public final IllegalArgumentException duplicateKeyError() {
        StringBuilder sb = new StringBuilder("Multiple entries with same key: ");
        sb.append(this.key);
        sb.append('=');
        sb.append(this.existingValue);
        sb.append(" and ");
        sb.append(this.key);
        sb.append('=');
        sb.append(this.newValue);
        return new IllegalArgumentException(sb.toString());
    }
}
