/*
 * Immutable pair of two values with value equality, a hash that accepts nulls and a readable
 * string form.
 */
package app.core;

public final class ObjectPair {
    public final Object first;
    public final Object second;

    public ObjectPair(Object obj, Object obj2) {
        this.first = obj;
        this.second = obj2;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof ObjectPair)) {
            return false;
        }
        ObjectPair objectPair = (ObjectPair) obj;
        return ObjectUtils.equal(objectPair.first, this.first) && ObjectUtils.equal(objectPair.second, this.second);
    }

    @Override
    public final int hashCode() {
        int i;
        Object obj = this.first;
        int i2 = 0;
        if (obj == null) {
            i = 0;
        } else {
            i = obj.hashCode();
        }
        Object obj2 = this.second;
        if (obj2 != null) {
            i2 = obj2.hashCode();
        }
        // XOR counts a null as 0. So (a, a) hashes to 0, and (a, b) and (b, a) share a hash even
        // though equals tells them apart.
        return i ^ i2;
    }

    @Override
    public final String toString() {
        // A pair of 1 and null renders as Pair{1 null}.
        return "Pair{" + this.first + " " + this.second + "}";
    }
}
