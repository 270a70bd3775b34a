/*
 * Reads a text appearance style into fields and applies it to a TextPaint: size, color, shadow,
 * letter spacing and typeface. The constructor reads the TextAppearance and MaterialTextAppearance
 * styleables once. updateDrawState first lets updateMeasureState set typeface, size and spacing,
 * then sets color and shadow. A typeface comes from the font resource if ThreadCache already holds
 * it, otherwise from the family name or the typeface enum. fontLoaded marks that resolution is
 * final, so getFont returns the stored typeface afterwards. When the font is not cached, the paint
 * gets the fallback at once and fetchFont requests the font through ThreadCache.loadFont with a
 * callback adapter.
 */
package app.core;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.TypedValue;

public final class TextAppearance {

    /**
     * This is 0 when the style gives no font resource. fetchFont then treats resolution as
     * finished without loading anything.
     */
    public final int fontResId;
    public final int textStyle;
    /**
     * Defaults to 1, which applyFallbackTypeface maps to sans serif; 2 is serif, 3 is monospace,
     * and any other value gives the default face.
     */
    public final int typefaceStyle;
    public final ColorStateList textColor;
    public final String fontFamily;
    public Typeface typeface;
    /**
     * Once this is true, getFont returns typeface without trying ThreadCache again.
     */
    public boolean fontLoaded = false;

    /**
     * Letter spacing is applied only when the style sets it, so otherwise a paint's existing
     * spacing is kept.
     */
    public final boolean hasLetterSpacing;
    public float textSize;
    public final float letterSpacing;

    public final float shadowDx;
    public final float shadowDy;
    public final ColorStateList shadowColor;
    public final float shadowRadius;

    public TextAppearance(Context context, int appearanceResId) {
        // from TextAppearance
        TypedArray values = context.obtainStyledAttributes(appearanceResId, com.google.android.material.R.styleable.TextAppearance);
        textSize = values.getDimension(com.google.android.material.R.styleable.TextAppearance_android_textSize, 0.0F);
        textColor = ContextUtils.resolveColorStateList(context, values, com.google.android.material.R.styleable.TextAppearance_android_textColor);
        ContextUtils.resolveColorStateList(context, values, com.google.android.material.R.styleable.TextAppearance_android_textColorHint);
        ContextUtils.resolveColorStateList(context, values, com.google.android.material.R.styleable.TextAppearance_android_textColorLink);
        textStyle = values.getInt(com.google.android.material.R.styleable.TextAppearance_android_textStyle, 0);
        typefaceStyle = values.getInt(com.google.android.material.R.styleable.TextAppearance_android_typeface, 1);
        // The app-namespace fontFamily takes precedence over android:fontFamily when both are
        // present.
        int fontFamilyResIdIndex = values.hasValue(com.google.android.material.R.styleable.TextAppearance_fontFamily) ? com.google.android.material.R.styleable.TextAppearance_fontFamily : com.google.android.material.R.styleable.TextAppearance_android_fontFamily;

        fontResId = values.getResourceId(fontFamilyResIdIndex, 0);
        fontFamily = values.getString(fontFamilyResIdIndex);
        values.getBoolean(com.google.android.material.R.styleable.TextAppearance_textAllCaps, false);
        shadowColor = ContextUtils.resolveColorStateList(context, values, com.google.android.material.R.styleable.TextAppearance_android_shadowColor);
        shadowDx = values.getFloat(com.google.android.material.R.styleable.TextAppearance_android_shadowDx, 0.0F);
        shadowDy = values.getFloat(com.google.android.material.R.styleable.TextAppearance_android_shadowDy, 0.0F);
        shadowRadius = values.getFloat(com.google.android.material.R.styleable.TextAppearance_android_shadowRadius, 0.0F);
        values.recycle();

        // from MaterialTextAppearance
        TypedArray materialValues = context.obtainStyledAttributes(appearanceResId, com.google.android.material.R.styleable.MaterialTextAppearance);
        hasLetterSpacing = materialValues.hasValue(com.google.android.material.R.styleable.MaterialTextAppearance_android_letterSpacing);
        letterSpacing = materialValues.getFloat(com.google.android.material.R.styleable.MaterialTextAppearance_android_letterSpacing, 0.0F);
        materialValues.recycle();
    }

    /**
     * Fills typeface only while it is still null. It tries the family name with textStyle first,
     * then the typefaceStyle enum; for example, typefaceStyle 3 with textStyle 1 requests a bold
     * monospace. It does not change fontLoaded.
     */
    public final void applyFallbackTypeface() {
        if (typeface == null && fontFamily != null) {
            typeface = Typeface.create(fontFamily, textStyle);
        }
        if (typeface == null) {
            switch (typefaceStyle) {
                case 1:
                    typeface = Typeface.SANS_SERIF;
                    break;
                case 2:
                    typeface = Typeface.SERIF;
                    break;
                case 3:
                    typeface = Typeface.MONOSPACE;
                    break;
                default:
                    typeface = Typeface.DEFAULT;
                    break;
            }
            // The base face is created again with textStyle so that the style's bold or italic is
            // requested.
            typeface = Typeface.create(typeface, textStyle);
        }
    }

    /**
     * Tries the font resource through ThreadCache unless the context is restricted. Any exception
     * falls through to the fallback.
     */
    public final Typeface getFont(Context context) {
        if (fontLoaded) {
            return typeface;
        }

        if (!context.isRestricted()) {
            try {
                typeface = ThreadCache.getCachedTypeface(fontResId, context);
                if (typeface != null) {
                    // Applies textStyle on top of the loaded font.
                    typeface = Typeface.create(typeface, textStyle);
                }
            } catch (Exception ignored) {

            }
        }
        applyFallbackTypeface();
        fontLoaded = true;
        return typeface;
    }

    /**
     * Reports to loaderCallback via onTypefaceReady right away when the font is cached or there is
     * no font resource. Otherwise it passes a FontCallbackAdapter to ThreadCache.loadFont. A
     * missing resource reports 1 to onPageSelected and any other exception reports -3, and both
     * set fontLoaded so later calls stop retrying.
     */
    public final void fetchFont(Context context, UiUtils loaderCallback) {
        if (isFontCached(context)) {
            getFont(context);
        } else {
            applyFallbackTypeface();
        }
        if (fontResId == 0) {
            fontLoaded = true;
        }

        if (fontLoaded) {
            loaderCallback.onTypefaceReady(typeface, true);
            return;
        }

        try {
            FontCallbackAdapter resourcesCallbackAdapter = new FontCallbackAdapter(this, loaderCallback);
            ThreadLocal threadLocalTypedValues = ThreadCache.resourceCache;
            if (context.isRestricted()) {
                // A restricted context cannot load font resources, so the adapter is told of
                // failure with code -4 straight away.
                resourcesCallbackAdapter.onFailed(-4);
            } else {
                ThreadCache.loadFont(context, fontResId, new TypedValue(), 0, resourcesCallbackAdapter, false, false);
            }
        } catch (Resources.NotFoundException e) {
            fontLoaded = true;
            loaderCallback.onPageSelected(1);
        } catch (Exception e) {
            fontLoaded = true;
            loaderCallback.onPageSelected(-3);
        }
    }

    /**
     * Calls loadFont with no callback and its last flag set to true. A non-null result counts as
     * cached. The result is false when fontResId is 0 or the context is restricted.
     */
    public final boolean isFontCached(Context context) {
        Typeface typeface = null;
        if (fontResId != 0) {
            ThreadLocal typedValues = ThreadCache.resourceCache;
            if (!context.isRestricted()) {
                typeface = ThreadCache.loadFont(context, fontResId, new TypedValue(), 0, null, false, true);
            }
        }
        return typeface != null;
    }

    public final void updateDrawState(Context context, TextPaint paint, UiUtils delegate) {
        updateMeasureState(context, paint, delegate);

        ColorStateList colorStateList = textColor;
        // Without a color list the paint is set to opaque black, since -16777216 is 0xFF000000.
        paint.setColor(colorStateList != null ? colorStateList.getColorForState(paint.drawableState, colorStateList.getDefaultColor()) : -16777216);

        ColorStateList colorStateList2 = shadowColor;
        // Without a shadow color, 0 is fully transparent, so the shadow layer draws nothing
        // visible.
        int shadowColor = colorStateList2 != null ? colorStateList2.getColorForState(paint.drawableState, colorStateList2.getDefaultColor()) : 0;

        paint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
    }

    /**
     * If the font is not cached, the fallback is applied now and fetchFont gets a TypefaceDelegate
     * built from this appearance, the context, the paint and the delegate as its callback.
     */
    public final void updateMeasureState(Context context, TextPaint paint, UiUtils delegate) {
        if (isFontCached(context)) {
            applyToPaint(context, paint, getFont(context));
            return;
        }

        applyFallbackTypeface();
        applyToPaint(context, paint, typeface);

        fetchFont(context, new TypefaceDelegate(this, context, paint, delegate));
    }

    public final void applyToPaint(Context context, TextPaint textPaint, Typeface typeface) {
        // A non-null result from resolveTypeface for the current configuration replaces the given
        // typeface; null keeps it.
        Typeface resolved = Base64Helper.resolveTypeface(context.getResources().getConfiguration(), typeface);
        if (resolved != null) {
            typeface = resolved;
        }
        textPaint.setTypeface(typeface);

        // Only the styles the typeface lacks are faked. For example, textStyle 3 (bold italic) on
        // a typeface with style 1 gives 2, so there is no fake bold but a -0.25 skew for italic.
        int fakeStyle = (~typeface.getStyle()) & this.textStyle;

        textPaint.setFakeBoldText((fakeStyle & 1) != 0);
        textPaint.setTextSkewX((fakeStyle & 2) != 0 ? -0.25f : 0.0f);

        textPaint.setTextSize(textSize);
        if (hasLetterSpacing) {
            textPaint.setLetterSpacing(letterSpacing);
        }
    }
}
