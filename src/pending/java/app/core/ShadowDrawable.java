/*
 * Paints a translucent colored highlight from three layers: a bitmap with a horizontal color
 * gradient that fades out at the top and bottom, and two radial glows. The bitmap and both glow
 * shaders are rebuilt in onBoundsChange from the base color, so draw paints no bitmap layer until
 * non-empty bounds have been set. setProgress shifts the balance between the layers by changing
 * each paint's alpha, scaled by the drawable's own alpha; setAlpha and onBoundsChange both feed
 * back into it.
 */
package app.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import androidx.core.graphics.ColorUtils;

public final class ShadowDrawable extends Drawable {
  public final Paint bitmapPaint;
  public Bitmap bitmap;
  public final int color;
  public final Paint innerPaint;
  public int alpha;
  public final Paint outerPaint;
  /**
   * Last value given to setProgress, clamped through IndexMath.coerceInFloat to 0..1; setAlpha
   * reuses it so a new alpha does not lose the progress.
   */
  public float progress;

  public ShadowDrawable(int color) {
    this.color = color;
    this.bitmapPaint = new Paint(1);
    this.outerPaint = new Paint(1);
    this.innerPaint = new Paint(1);
    this.progress = 0.5f;
    this.alpha = 255;
  }

  public final void setProgress(float f) {
    float coerceInFloat = IndexMath.coerceInFloat(f, 0.0f, 1.0f);
    this.progress = coerceInFloat;
    // Progress raises the bitmap and inner glow and lowers the outer glow. At alpha 255, progress
    // 0 gives 175/255/105 for bitmap/outer/inner, 0.5 gives 215/195/180 and 1 gives 255/135/255;
    // every value is then scaled by alpha/255.
    this.bitmapPaint.setAlpha((int) (((((coerceInFloat * 80.0f) + 175.0f) * this.alpha) / 255.0f)));
    this.outerPaint.setAlpha((int) (((255.0f - (coerceInFloat * 120.0f)) * this.alpha) / 255.0f));
    this.innerPaint.setAlpha((int) (((((coerceInFloat * 150.0f) + 105.0f) * this.alpha) / 255.0f)));
    invalidateSelf();
  }

  @Override
  public final void draw(Canvas canvas) {
    Bitmap bitmap = this.bitmap;
    if (bitmap != null) {
      canvas.drawBitmap(bitmap, getBounds().left, getBounds().top, this.bitmapPaint);
    }
    canvas.drawRect(getBounds(), this.outerPaint);
    canvas.drawRect(getBounds(), this.innerPaint);
  }

  @Override
  public final int getAlpha() {
    return this.alpha;
  }

  @Override
  public final int getOpacity() {
    // -3 is PixelFormat.TRANSLUCENT, since every layer has transparent areas.
    return -3;
  }

  @Override
  public final void onBoundsChange(Rect rect) {
    // An empty rect would make Bitmap.createBitmap fail on a zero size, so the bitmap is dropped
    // instead; the glow shaders keep their old values.
    if (rect.isEmpty()) {
      this.bitmap = null;
      return;
    }
    int i = this.color;
    float[] fArr = new float[3];
    ColorUtils.RGBToHSL(Color.red(i), Color.green(i), Color.blue(i), fArr);
    float f = fArr[2];
    // Lighter shade: lightness raised by 0.08 but capped at 0.5, e.g. 0.3 becomes 0.38 and 0.6
    // becomes 0.5.
    int hslToColor = ColorUtils.HSLToColor(new float[]{fArr[0], fArr[1],
            f + 0.08f > 0.5f ? 0.5f : f + 0.08f});

    float f2 = fArr[2];
    int hslToColor2 = ColorUtils.HSLToColor(
        new float[]{fArr[0], fArr[1], IndexMath.floatAtLeast(f2 - 0.22f, 0.14f)});
    // Darker shade only for light base colors; otherwise reuse the lighter one.
    if (!(fArr[2] >= 0.5f ? true : false)) {
      hslToColor2 = hslToColor;
    }
    // Horizontal ramp: transparent at both edges, darker shade at 22%, base color at 48% and
    // lighter shade at 72%, each with its own alpha.
    LinearGradient linearGradient = new LinearGradient(
        rect.left, 0.0f, rect.right, 0.0f,
        new int[]{0, ColorUtils.setAlphaComponent(hslToColor2, 195), ColorUtils.setAlphaComponent(i, 210), ColorUtils.setAlphaComponent(hslToColor, 115), 0},
        new float[]{0.0f, 0.22f, 0.48f, 0.72f, 1.0f},
        Shader.TileMode.CLAMP);
    // Vertical mask, opaque white from 24% to 76% of the height and transparent at the top and
    // bottom edges.
    LinearGradient linearGradient2 = new LinearGradient(
        0.0f, rect.top, 0.0f, rect.bottom,
        new int[]{0, -1, -1, 0},
        new float[]{0.0f, 0.24f, 0.76f, 1.0f},
        Shader.TileMode.CLAMP);
    Bitmap createBitmap = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(createBitmap);
    // Shifts drawing so that the rect's top-left corner lands at the bitmap's origin.
    canvas.translate(-(float) rect.left, -(float) rect.top);
    Paint paint = new Paint(1);
    paint.setShader(linearGradient);
    canvas.drawRect(rect, paint);
    paint.setShader(linearGradient2);
    // DST_IN keeps the horizontal ramp only where the vertical mask has alpha, so the bitmap fades
    // out toward its top and bottom.
    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    canvas.drawRect(rect, paint);
    this.bitmap = createBitmap;
    this.outerPaint.setShader(ResultKt2.createRadialGlow(rect, 0.28f,0.35f, 0.28f,0.34f, hslToColor2, 180));
    this.innerPaint.setShader(ResultKt2.createRadialGlow(rect, 0.63f, 0.7f, 0.36f, 0.29f, hslToColor, 165));
    // Resets progress to 0.5 on every bounds change and applies the alphas for the new shaders.
    setProgress(0.5f);
  }

  @Override
  public final void setAlpha(int i) {
    // Clamped to 0..255, then the current progress is reapplied so that all three paint alphas
    // follow.
    this.alpha = IndexMath.coerceInInt(i, 0, 255);
    setProgress(this.progress);
  }

  @Override
  public final void setColorFilter(ColorFilter colorFilter) {
    this.bitmapPaint.setColorFilter(colorFilter);
    this.outerPaint.setColorFilter(colorFilter);
    this.innerPaint.setColorFilter(colorFilter);
    invalidateSelf();
  }

}
