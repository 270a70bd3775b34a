/*
 * Forwards to Paint.hasGlyph to test whether the paint's typeface can render the string.
 */
package app.core;

import android.graphics.Paint;

public abstract class PaintCompat {

   public static boolean hasGlyph(Paint paint, String string) {
      return paint.hasGlyph(string);
   }
}
