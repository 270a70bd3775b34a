/*
 * Holds an ASN.1 set's elements and derives its encoded length, its encoding through CodedOutput,
 * its equality and its hash from each element's primitive form.
 */
package app.core;

import java.io.IOException;

/**
 * ASN.1 SET (tag 49): its elements, kept in the order given.
 */
public abstract class Span extends Decoded {
    public final Element[] elements;

    public Span() {
        this.elements = new Element[0];
    }

    public Span(Base vector) {
        this.elements = vector.toArray();
    }

    /**
     * The flag tells whether the elements are already in order; they are kept as given.
     */
    public Span(boolean sorted, Element[] elements) {
        this.elements = elements;
    }

    @Override
    public boolean isConstructed() {
        return true;
    }

    @Override
    public int encodedLength(boolean withTag) {
        // The content length is the sum of every element's encoding counted with its own tag;
        // lengthOf then gets withTag to size the set itself.
        int length = 0;
        for (Element element : this.elements) {
            length += element.toASN1Primitive().encodedLength(true);
        }
        return CodedOutput.lengthOf(length, withTag);
    }

    @Override
    public void encode(CodedOutput out, boolean withTag) throws IOException {
        out.writeElements(withTag, 49, this.elements);
    }

    @Override
    public boolean asn1Equals(Decoded other) {
        if (!(other instanceof Span) || ((Span) other).elements.length != this.elements.length) {
            return false;
        }
        // Elements are compared pairwise by position, so the same elements in another order are
        // not equal here.
        for (int i = 0; i < this.elements.length; i++) {
            if (!this.elements[i].toASN1Primitive().asn1Equals(((Span) other).elements[i].toASN1Primitive())) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Starting from the count and adding element hashes gives the same hash for any order of
        // the same elements.
        int hash = this.elements.length;
        for (Element element : this.elements) {
            hash += element.toASN1Primitive().hashCode();
        }
        return hash;
    }
}
