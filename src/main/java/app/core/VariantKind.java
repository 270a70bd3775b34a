/*
 * Four singleton instances of this FlowOutcome subclass, each created once when the class loads;
 * the subclass adds no fields or methods, so the constants differ only as separate objects.
 */
package app.core;

public final class VariantKind extends FlowOutcome {
    public static final VariantKind VARIANT_A;

    public static final VariantKind VARIANT_B;

    public static final VariantKind VARIANT_C;

    public static final VariantKind VARIANT_D;

    static {
        VariantKind variantKind = new VariantKind();
        VARIANT_A = variantKind;
        VariantKind variantKind2 = new VariantKind();
        VARIANT_B = variantKind2;
        VariantKind variantKind3 = new VariantKind();
        VARIANT_C = variantKind3;
        VariantKind variantKind4 = new VariantKind();
        VARIANT_D = variantKind4;
    }
}
