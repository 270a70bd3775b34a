/*
 * Holds up to three Class objects as a composite key whose equality and hash cover all three, with
 * the third allowed to be null.
 */
package app.core;

public final class MultiClassKey {
    public Class firstClass;
    public Class secondClass;
    public Class thirdClass;

    public MultiClassKey(Class firstClass, Class secondClass, Class thirdClass) {
        this.firstClass = firstClass;
        this.secondClass = secondClass;
        this.thirdClass = thirdClass;
    }

    /**
     * Leaves all three fields null; the first two must be set before equals or hashCode is called,
     * since both call methods on them.
     */
    public MultiClassKey() {
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        MultiClassKey multiClassKey = (MultiClassKey) obj;
        return this.firstClass.equals(multiClassKey.firstClass) && this.secondClass.equals(multiClassKey.secondClass) && ObjectUtils.equal(this.thirdClass, multiClassKey.thirdClass);
    }

    @Override
    public final int hashCode() {
        // Hashes combine in order with factor 31: for hashes 1 and 2 and a null third this gives
        // (2 + 1 * 31) * 31 + 0 = 1023.
        int hashCode = this.firstClass.hashCode();
        int hashCode2 = this.secondClass.hashCode() + (hashCode * 31);
        Class cls = this.thirdClass;
        return (cls != null ? cls.hashCode() : 0) + (hashCode2 * 31);
    }

    @Override
    public final String toString() {
        return "MultiClassKey{first=" + this.firstClass + ", second=" + this.secondClass + '}';
    }
}
