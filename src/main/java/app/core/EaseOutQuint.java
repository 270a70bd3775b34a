/*
 * Interpolator for the ease-out quintic curve f(t) = (t − 1)^5 + 1, which starts fast and settles
 * at 1.
 */
package app.core;

import android.view.animation.Interpolator;

public final class EaseOutQuint implements Interpolator {
   public final int resultFlag;

   @Override
   public final float getInterpolation(float fraction) {
      float result;
      float input;
      switch (this.resultFlag) {
      case 0:
         input = fraction - 1.0F;
         // Example: t = 0.5 gives (−0.5)^5 + 1 = 0.96875; t = 0 gives 0 and t = 1 gives 1.
         result = input * input * input * input * input + 1.0F;
         break;
      default:
         input = fraction - 1.0F;
         result = input * input * input * input * input + 1.0F;
      }

      return result;
   }

   public EaseOutQuint(int resultFlag) {
      this.resultFlag = resultFlag;
   }
}
