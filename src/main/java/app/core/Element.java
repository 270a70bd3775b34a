package app.core;

/**
 * Anything that stands for an ASN.1 value: it can give its primitive form.
 */
public interface Element {
    Decoded toASN1Primitive();
}
