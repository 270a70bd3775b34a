/*
 * Holds an ASN.1 sequence as an array of elements that a constructor sets, with lookup by index,
 * and equality and hashing over each element's primitive form. getInstance narrows any object to a
 * sequence, and subclasses supply the encodings through the three abstract converters.
 */
package app.core;

import java.util.Arrays;

/**
 * ASN.1 SEQUENCE: elements in order. Subclasses write the tag and contents.
 */
public abstract class BaseArray extends Decoded {
    public Element[] elements;

    /**
     * An empty sequence: elements is a zero-length array, so size() is 0.
     */
    public BaseArray() {
        this(0);
    }

    public BaseArray(int size) {
        this.elements = new Element[size];
    }

    public BaseArray(Element element) {
        if (element == null) {
            throw new NullPointerException("'element' cannot be null");
        }
        this.elements = new Element[] {element};
    }

    /**
     * Copies only the vector's first length elements, so later adds to the vector leave this
     * sequence unchanged.
     */
    public BaseArray(Base vector) {
        this.elements = vector.toArray();
    }

    /**
     * A sequence as is, or the primitive form of an element when that is a sequence; anything
     * else throws IllegalArgumentException, and null gives null.
     */
    public static BaseArray getInstance(Object obj) {
        if (obj == null || obj instanceof BaseArray) {
            return (BaseArray) obj;
        }
        if (obj instanceof Element && ((Element) obj).toASN1Primitive() instanceof BaseArray) {
            return (BaseArray) ((Element) obj).toASN1Primitive();
        }
        throw new IllegalArgumentException("unknown object in getInstance: " + obj.getClass().getName());
    }

    /**
     * No check of its own: an index outside 0 to size() - 1 throws ArrayIndexOutOfBoundsException.
     */
    public Element getObjectAt(int index) {
        return this.elements[index];
    }

    public int size() {
        return this.elements.length;
    }

    @Override
    public final boolean isConstructed() {
        return true;
    }

    @Override
    public boolean asn1Equals(Decoded other) {
        // Sizes are compared first, which keeps the loop's index valid in both arrays.
        if (!(other instanceof BaseArray) || ((BaseArray) other).size() != size()) {
            return false;
        }
        for (int i = 0; i < this.elements.length; i++) {
            if (!this.elements[i].toASN1Primitive().asn1Equals(((BaseArray) other).elements[i].toASN1Primitive())) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Seeded with the count, each element folds in as hash * 257 XOR its hash, so order
        // matters: hashes 1 then 2 give 2, then 515, then 132353.
        int hash = this.elements.length;
        for (Element element : this.elements) {
            hash = hash * 257 ^ element.toASN1Primitive().hashCode();
        }
        return hash;
    }

    /**
     * The same elements in the definite-length form.
     */
    @Override
    public Decoded asCompact() {
        return new PackedArray(this.elements, 0);
    }

    public abstract Encoder toSerialized();

    public abstract Span toSpan();

    public abstract Lookup toLookup();

    @Override
    public String toString() {
        return Arrays.toString(this.elements);
    }
}
