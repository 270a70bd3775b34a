/*
 * Draws a badge of up to three overlapping curved bands with text, with every shape, text position
 * and size set as a fraction of the current width and height so it scales to any size. setLabels
 * stores the labels, turning null or blank ones into null, and invalidates; onDraw always paints
 * the first gradient band, then paints the title, the subtitle band and the rating band only for
 * labels that are non-null. One Paint and one Path are reused across all steps.
 */
package app.core;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.view.View;
import android.widget.FrameLayout;

import java.util.Locale;

public final class BadgeOverlayView extends View {
   public String title;
   public String subtitle;
   public String rating;
   /**
    * Its shader and color are switched between steps, so each step sets what it needs before
    * drawing.
    */
   public final Paint fillPaint = new Paint(1);
   public final int topColor;
   public final int bottomColor;
   public final Path path = new Path();

   public BadgeOverlayView(FrameLayout frameLayout, int baseColor) {
      super(frameLayout.getContext());
      this.topColor = ColorUtils.blend(baseColor, -1, 0.22F);
      this.bottomColor = ColorUtils.blend(baseColor, -16777216, 0.55F);
   }

   public final void setLabels(String title, String subtitle, String rating) {
      boolean present = true;
      String value = null;
      // Null or blank labels are stored as null, so onDraw skips them with one null check.
      title = title == null || !!StringUtils3.isBlank(title) ? null : title;
      this.title = title;
      subtitle = subtitle == null || !!StringUtils3.isBlank(subtitle) ? null : subtitle;
      this.subtitle = subtitle;
      if(rating == null || !!StringUtils3.isBlank(rating)) {
         present = false;
      }

      if(present) {
         value = rating;
      }

      this.rating = value;
      this.invalidate();
   }

   @Override
   public final void onDraw(Canvas canvas) {
      float width = (float)this.getWidth();
      float height = (float)this.getHeight();
      // Before layout the size is zero; returning here avoids building empty paths and gradients.
      if(width <= 0.0F) {
         return;
      }

      if(height <= 0.0F) {
         return;
      }

      // At height 100 and width 400, corner is 30 and the first band runs from x 0 to x 212.
      float corner = height * 0.3F;
      Path path = this.path;
      path.reset();
      path.moveTo(0.0F, corner);
      path.quadTo(0.0F, 0.0F, corner, 0.0F);
      path.lineTo(width * 0.53F, 0.0F);
      path.quadTo(width * 0.48F, height * 0.38F, width * 0.32F, height * 0.45F);
      path.quadTo(width * 0.12F, height * 0.49F, 0.0F, height * 0.68F);
      path.close();
      Paint paint = this.fillPaint;
      paint.setShader(new LinearGradient(0.0F, 0.0F, width * 0.53F, height, ColorUtils.withAlpha(this.topColor, 185), ColorUtils.withAlpha(this.bottomColor, 185), android.graphics.Shader.TileMode.CLAMP));
      canvas.drawPath(path, paint);
      // A set shader overrides the paint color, so it is cleared for the setColor fills that
      // follow.
      paint.setShader(null);
      String text = this.title;
      if(text != null) {
         paint.setColor(-1);
         paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD_ITALIC));
         paint.setTextSize(height * 0.25F);
         // Locale.ROOT keeps the uppercased title the same whatever the device locale.
         canvas.drawText(text.toUpperCase(Locale.ROOT), width * 0.05F, height * 0.31F, paint);
      }

      text = this.subtitle;
      if(text != null) {
         // This band spans 0.31 to 0.69 of the width and is drawn after the first band, so it
         // covers part of it; the rating band from 0.64 later covers this band's right edge.
         path.reset();
         path.moveTo(width * 0.34F, 0.0F);
         path.lineTo(width * 0.69F, 0.0F);
         path.quadTo(width * 0.67F, height * 0.52F, width * 0.53F, height * 0.6F);
         path.quadTo(width * 0.41F, height * 0.58F, width * 0.31F, height * 0.42F);
         path.close();
         paint.setColor(-1415633099);
         canvas.drawPath(path, paint);
         paint.setColor(-1);
         paint.setTypeface(Typeface.DEFAULT);
         paint.setTextSize(height * 0.42F);
         canvas.drawText(text, width * 0.43F, height * 0.43F, paint);
      }

      text = this.rating;
      if(text != null) {
         path.reset();
         path.moveTo(width * 0.64F, 0.0F);
         path.lineTo(width - corner, 0.0F);
         path.quadTo(width, 0.0F, width, corner);
         path.lineTo(width, height * 0.85F);
         path.quadTo(width * 0.87F, height * 0.58F, width * 0.75F, height * 0.6F);
         path.quadTo(width * 0.68F, height * 0.59F, width * 0.64F, 0.0F);
         path.close();
         paint.setShader(new LinearGradient(width * 0.68F, 0.0F, width, height, -556485540, -1554628073, android.graphics.Shader.TileMode.CLAMP));
         canvas.drawPath(path, paint);
         paint.setShader(null);
         paint.setColor(-15265269);
         paint.setTypeface(Typeface.DEFAULT_BOLD);
         paint.setTextSize(height * 0.34F);
         canvas.drawText("\u2605", width * 0.7F, height * 0.49F, paint);
         paint.setTextSize(height * 0.3F);
         canvas.drawText(text, width * 0.82F, height * 0.49F, paint);
      }
   }
}
