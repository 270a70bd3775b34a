package app.core;

import java.util.Arrays;

/**
 * Growable list of elements that a sequence or set is built from; length counts them.
 */
public final class Base {
    public Element[] elements = new Element[10];
    public int length;

    public void add(Element element) {
        if (element == null) {
            throw new NullPointerException("'element' cannot be null");
        }
        if (this.length == this.elements.length) {
            this.elements = Arrays.copyOf(this.elements, this.length * 2 + 1);
        }
        this.elements[this.length++] = element;
    }

    public Element[] toArray() {
        return Arrays.copyOf(this.elements, this.length);
    }
}
