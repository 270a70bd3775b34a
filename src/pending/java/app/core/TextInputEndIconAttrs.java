/*
 * Reads the end-icon and password-toggle drawable resource ids from a TextInputLayout TypedArray
 * held by an AttributeHolder. Either id stays 0 when its attribute is not set. The object also
 * keeps the given layout and a SparseArray cache that starts empty.
 */
package app.core;

import android.content.res.TypedArray;
import android.util.SparseArray;

public final class TextInputEndIconAttrs {
    public final int endIconResId;
    public final int passwordToggleResId;
    public final SparseArray cache = new SparseArray();
    public final EndIconLayout layout;

    public TextInputEndIconAttrs(EndIconLayout endIconLayout, AttributeHolder attributeHolder) {
        this.layout = endIconLayout;
        int endIconAttr = com.google.android.material.R.styleable.TextInputLayout_endIconDrawable;
        // The holder's typedArray field is cast, so it must actually hold a TypedArray.
        TypedArray typedArray = (TypedArray) attributeHolder.typedArray;
        this.endIconResId = typedArray.getResourceId(endIconAttr, 0);
        this.passwordToggleResId = typedArray.getResourceId(com.google.android.material.R.styleable.TextInputLayout_passwordToggleDrawable, 0);
    }
}
