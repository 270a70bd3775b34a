/*
 * Bundles a references list, an int array of ids and a malformed-copy flag into a value object
 * whose equality, hash and string form all cover the three fields.
 */
package app.core;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class DiscoveryInput {

    public final List references;

    public final int[] ids;

    public final boolean malformedCopy;

    public DiscoveryInput(ArrayList arrayList, int[] ints, boolean malformedCopy) {
        this.references = arrayList;
        this.ids = ints;
        this.malformedCopy = malformedCopy;
    }

    @Override
    public final boolean equals(Object obj) {
        if(this == obj) {
            return true;
        }
        if(!(obj instanceof DiscoveryInput)) {
            return false;
        }
        DiscoveryInput discoveryinput = (DiscoveryInput) obj;
        // Equality needs all three fields to match, with the flag compared by value.
        return ObjectUtils.equal(this.references, discoveryinput.references) && ObjectUtils.equal(this.ids, discoveryinput.ids) && this.malformedCopy == discoveryinput.malformedCopy;
    }

    @Override
    public final int hashCode() {
        // Computes (references.hashCode() * 31 + Arrays.hashCode(ids)) * 31 + flag hash, so the
        // ids count by content; a null references list throws NullPointerException here.
        return Boolean.hashCode(this.malformedCopy) + ((Arrays.hashCode(this.ids) + (this.references.hashCode() * 31)) * 31);
    }

    @Override
    public final String toString() {
        // Arrays.toString prints the id values rather than the array identity.
        return "DiscoveryInput(references=" + this.references + ", ids=" + Arrays.toString(this.ids) + ", malformedCopy=" + this.malformedCopy + ")";
    }
}
