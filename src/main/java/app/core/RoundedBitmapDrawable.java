/*
 * Draws a bitmap as a center-cropped rectangle with rounded corners. The constructor loads the
 * bitmap once and fixes the corner radius. Nothing shows until onBoundsChange runs: it copies the
 * new bounds and builds a shader whose matrix scales and centers the bitmap, and draw then fills
 * the stored rectangle with that shader. Alpha and color-filter changes go to the one shared paint
 * and request a redraw.
 */
package app.core;

import kotlin.ranges.RangesKt;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

public final class RoundedBitmapDrawable extends Drawable {
   public final float cornerRadius;
   public final Bitmap bitmap;
   public final Paint paint;
   public final RectF bounds;

   @Override
   public final void onBoundsChange(Rect bounds) {
      RectF target = this.bounds;
      target.set(bounds);
      Bitmap bitmap = this.bitmap;
      if(bitmap != null) {
         // center-crop the bitmap into the bounds
         float scale = Math.max(target.width() / (float) bitmap.getWidth(),
                 target.height() / (float) bitmap.getHeight());
         Paint paint = this.paint;
         Shader.TileMode tileMode = Shader.TileMode.CLAMP;
         Shader shader = new BitmapShader(bitmap, tileMode, tileMode);
         Matrix matrix = new Matrix();
         matrix.setScale(scale, scale);
         // Example: 200×100 bounds and a 100×100 bitmap give scale max(2, 1) = 2, so the bitmap is
         // drawn at 200×200. Then dx = 100 − 100 = 0 and dy = 50 − 100 = −50, which crops 50 px
         // from the top and 50 px from the bottom.
         float dx = target.centerX() - (float) bitmap.getWidth() * scale / 2.0F;
         float dy = target.centerY() - (float) bitmap.getHeight() * scale / 2.0F;
         matrix.postTranslate(dx, dy);
         shader.setLocalMatrix(matrix);
         paint.setShader(shader);
      }

   }

   public RoundedBitmapDrawable(Context context, String name, float radius, String folder, int defaults) {
      // Bit 4 of defaults forces square corners and bit 8 forces the "wallpaper" folder,
      // overriding the values passed in.
      float resolvedRadius = (defaults & 4) != 0 ? 0.0F : radius;
      String resolvedFolder = (defaults & 8) != 0 ? "wallpaper" : folder;
      this.cornerRadius = resolvedRadius;
      this.bitmap = ThemePackManager.loadBitmap(context, name, resolvedFolder);
      Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
      // Once a shader is set, the bitmap supplies the pixels and black only fixes full alpha; with
      // no bitmap the paint stays transparent, so draw fills nothing.
      paint.setColor(this.bitmap != null ? Color.BLACK : Color.TRANSPARENT);
      this.paint = paint;
      this.bounds = new RectF();
   }

   @Override
   public final void draw(Canvas canvas) {
      // Before the first onBoundsChange this rectangle is empty, so nothing is drawn.
      RectF rect = this.bounds;
      Paint paint = this.paint;
      float radius = this.cornerRadius;
      canvas.drawRoundRect(rect, radius, radius, paint);
   }

   @Override
   public final int getOpacity() {
      // Rounded corners leave transparent pixels.
      return PixelFormat.TRANSLUCENT;
   }

   @Override
   public final void setAlpha(int alpha) {
      // Values outside 0..255 are clamped rather than rejected.
      this.paint.setAlpha(RangesKt.coerceIn(alpha, 0, 255));
      this.invalidateSelf();
   }

   @Override
   public final int getAlpha() {
      return this.paint.getAlpha();
   }

   @Override
   public final void setColorFilter(ColorFilter filter) {
      this.paint.setColorFilter(filter);
      this.invalidateSelf();
   }
}
