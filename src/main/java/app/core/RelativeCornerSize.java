/*
 * Material corner size that scales with the shape, taken as a fraction of the shorter side of the
 * bounds.
 */
package app.core;

import com.google.android.material.shape.CornerSize;

import android.graphics.RectF;

import java.util.Arrays;

public final class RelativeCornerSize implements CornerSize {
    public final float ratio;

    public RelativeCornerSize(float f) {
        this.ratio = f;
    }

    @Override
    public final float getCornerSize(RectF rectF) {
        // Ratio 0.5 on a 200×80 rect gives 40, half the short side, which fully rounds that end.
        return Math.min(rectF.width(), rectF.height()) * this.ratio;
    }

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Float == makes a NaN ratio unequal to another instance, but the this==obj check still
        // matches the same instance.
        return obj instanceof RelativeCornerSize && this.ratio == ((RelativeCornerSize) obj).ratio;
    }

    @Override // java.lang.Object
    public final int hashCode() {
        return Arrays.hashCode(new Object[]{Float.valueOf(this.ratio)});
    }
}
