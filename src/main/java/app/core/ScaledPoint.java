/*
 * A BasePoint position extended with a scale factor and an integer index, both fixed at
 * construction.
 */
package app.core;

public final class ScaledPoint extends BasePoint {
   public final float scale;
   public final int index;

   public ScaledPoint(float x, float y, float scale, int index) {
      super(x, y);
      this.scale = scale;
      this.index = index;
   }
}
