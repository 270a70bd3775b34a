/*
 * Gives an int array value semantics: equals and hashCode follow its contents, and toString lists
 * them. values is public and can be replaced or edited, which changes the hash while the wrapper
 * is stored in a hash-based collection.
 */
package app.core;

public final class IntArrayWrapper {
    public int[] values;

    public IntArrayWrapper() {
    }

    @Override // java.lang.Object
    public int hashCode() {
        int[] iArr = this.values;
        int hash;
        if (iArr != null) {
            // Starts at length+1 and folds elements from last to first as hash*257 XOR element,
            // e.g. {2,3}: 3*257^3=768, then 768*257^2=197378; a null array gives 0.
            hash = iArr.length + 1;
            int length = iArr.length - 1;
            while (true) {
                int i = length - 1;
                if (length < 0) {
                    break;
                }
                hash = (hash * 257) ^ iArr[length];
                length = i;
            }
        } else {
            hash = 0;
        }
        return hash;
    }

    @Override // java.lang.Object
    public String toString() {
        int[] iArr = this.values;
        // Element 0 is read unconditionally, so values must be non-null and non-empty; {1,2}
        // prints "[1, 2]".
        String text = "[" + iArr[0];
        for (int i = 1; i < iArr.length; i++) {
            text = CommonUtils.concatTwo(text, ", ").append(iArr[i]).toString();
        }
        return StringUtils.concat(text, "]");
    }

    @Override // java.lang.Object
    public boolean equals(Object obj) {
        if (!(obj instanceof IntArrayWrapper)) {
            return false;
        }
        IntArrayWrapper intArrayWrapper = (IntArrayWrapper) obj;
        // Arrays.equals treats two null arrays as equal.
        return java.util.Arrays.equals(this.values, intArrayWrapper.values);
    }
}
