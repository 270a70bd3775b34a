/*
 * Rating bar whose measured width follows the helper's bitmap when one is set. The requested width
 * is the bitmap width times the number of stars, so a 24-pixel bitmap with 5 stars asks for 120
 * pixels. The measured height stays as the superclass set it.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RatingBar;

public final class StarRatingBar extends RatingBar {
    public final BinarizerWrapper starHelper;

    public StarRatingBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, ThemeAttrs.ratingBarStyle);
        ViewInflater.install(getContext(), this);
        this.starHelper = new BinarizerWrapper(this, 0);
        // The helper is set up after install, with the same style attribute that the superclass
        // constructor was given.
        this.starHelper.init(attributeSet, ThemeAttrs.ratingBarStyle);
    }

    @Override
    public final synchronized void onMeasure(int i, int i2) {
        super.onMeasure(i, i2);
        Bitmap bitmap = (Bitmap) this.starHelper.bitmap;
        if (bitmap != null) {
            // resolveSizeAndState fits the requested width to the parent's width spec.
            setMeasuredDimension(View.resolveSizeAndState(bitmap.getWidth() * getNumStars(), i, 0), getMeasuredHeight());
        }
    }
}
