/*
 * Forwards a pull distance and position straight to the given EdgeEffect's onPull.
 */
package app.core;

import android.widget.EdgeEffect;

public abstract class EdgeEffectHelper {
  public static void onPull(EdgeEffect edgeEffect, float f, float f2) {
    edgeEffect.onPull(f, f2);
  }
}
