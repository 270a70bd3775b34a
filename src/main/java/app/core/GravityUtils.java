/*
 * Static, stateless wrappers around Android's Gravity placement calls, so they can be called in
 * any order; each writes its result into the caller's inout or target Rect rather than returning
 * one.
 */
package app.core;

import android.graphics.Rect;
import android.view.Gravity;

public abstract class GravityUtils {
   public static void applyGravityWithSize(
      int gravity,
      int width,
      int height,
      Rect outerRect,
      int xAdj,
      int yAdj,
      Rect inoutRect,
      int layoutDirection
   ) {
      // xAdj and yAdj are pixel offsets the platform applies alongside the gravity when placing
      // the width-by-height box inside outerRect.
      Gravity.apply(gravity, width, height, outerRect, xAdj, yAdj, inoutRect, layoutDirection);
   }

   public static void applyGravityWithin(
      int gravity, int width, int height, Rect container, Rect target, int layoutDirection
   ) {
      Gravity.apply(gravity, width, height, container, target, layoutDirection);
   }

   public static void applyDisplayGravity(
      int gravity, Rect inoutRect, Rect outerRect, int layoutDirection
   ) {
      // The platform call takes the outer bounds before the rectangle it adjusts, so the two Rects
      // are passed in reverse of this method's parameter order.
      Gravity.applyDisplay(gravity, outerRect, inoutRect, layoutDirection);
   }
}
