/*
 * Draws a rounded focus ring around views and, for touch entries, can also scale and lift the view
 * itself. showWithDefaults resolves the defaults chosen by mask bits, then either reuses or
 * rebuilds a per-view TouchEffectEntry in the identity-keyed entries map. When it rebuilds, it
 * attaches a LoadingSpinnerView rim to the view's overlay or as a child, and registers layout and
 * attach listeners. update lays the rim out around the view or its artwork, decides whether the
 * entry counts as focused, and applies spin and scale. updateFocus and setEnabled change the
 * shared focusIndex or enabled state and re-run update for every entry, while hide undoes all of
 * this for one view.
 */
package app.core;

import android.animation.TimeInterpolator;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroupOverlay;
import android.view.ViewParent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;

import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.WeakHashMap;
import kotlin.ranges.RangesKt;
import kotlin.collections.CollectionsKt;

public final class FocusHighlighter {
   /**
    * Passed to each new rim when it is constructed.
    */
   public boolean debug;
   /**
    * Maps each decorated view, compared by identity rather than equals, to its TouchEffectEntry;
    * it is typed as Object and cast at each use.
    */
   public Object entries;
   /**
    * Id of the last touch entry passed to updateFocus, or null until then; a touch entry shows as
    * focused only when its id matches.
    */
   public Object focusIndex;
   /**
    * While true, no touch entry counts as focused; non-touch entries ignore it.
    */
   public boolean enabled;

   public FocusHighlighter() {
      super();
      this.debug = false;
      this.entries = new IdentityHashMap<>();
   }

   public FocusHighlighter(int unused) {}

   /**
    * Bits of mask pick defaults in place of arguments: 0x10 drops focusOwner, 0x20 replaces radius
    * with 16dp, 0x400 turns animateTouchScale off, 0x800 sets 240 ms and 0x1000 drops the
    * interpolator. manageTouchScale is on only when 0x200 is set.
    */
   public static void showWithDefaults(
      FocusHighlighter highlighter,
      View view,
      int id,
      boolean touch,
      boolean visible,
      View focusOwner,
      float radius,
      View artwork,
      Float touchScale,
      float touchLift,
      boolean animateTouchScale,
      long touchDurationMillis,
      AccelerateDecelerateInterpolator touchInterpolator,
      int mask
   ) {
      View owner;
      if ((mask & 0x10) != 0) {
         owner = null;
      } else {
         owner = focusOwner;
      }

      // 16dp rounded to whole pixels: at density 2.0, 16 * 2 + 0.5 = 32.5, which the cast
      // truncates to 32.
      float cornerRadius = (mask & 0x20) != 0
            ? (int) (16 * view.getContext().getResources().getDisplayMetrics().density + 0.5F)
            : radius;

      boolean manageTouchScale;
      if ((mask & 0x200) != 0) {
         manageTouchScale = true;
      } else {
         manageTouchScale = false;
      }

      if ((mask & 0x400) != 0) {
         animateTouchScale = false;
      }

      if ((mask & 0x800) != 0) {
         touchDurationMillis = 240L;
      }

      AccelerateDecelerateInterpolator interpolator;
      if ((mask & 0x1000) != 0) {
         interpolator = null;
      } else {
         interpolator = touchInterpolator;
      }

      // A hidden request only tears down any existing entry.
      if (!visible) {
         highlighter.hide(view);
         return;
      }

      // A rounded background overrides the requested corner radius
      Drawable background = (artwork == null ? view : artwork).getBackground();
      // Only a GradientDrawable, or one sitting as layer 0 of a LayerDrawable, supplies a radius;
      // any other background leaves cornerRadius as resolved above.
      Float backgroundRadius;
      if (background instanceof GradientDrawable) {
         backgroundRadius = ((GradientDrawable) background).getCornerRadius();
      } else if (background instanceof LayerDrawable) {
         Drawable layer = ((LayerDrawable) background).getDrawable(0);
         GradientDrawable gradient;
         if (layer instanceof GradientDrawable) {
            gradient = (GradientDrawable) layer;
         } else {
            gradient = null;
         }
         if (gradient != null) {
            backgroundRadius = gradient.getCornerRadius();
         } else {
            backgroundRadius = null;
         }
      } else {
         backgroundRadius = null;
      }

      if (backgroundRadius != null) {
         cornerRadius = backgroundRadius;
      }

      IdentityHashMap entries = (IdentityHashMap) highlighter.entries;
      TouchEffectEntry existing = (TouchEffectEntry) entries.get(view);
      // When every setting matches the stored entry, the rim is kept and only re-laid out; any
      // difference falls through to a full teardown and rebuild.
      if (existing != null && existing.id == id && existing.touch == touch && existing.focusOwner == owner
            && existing.radius == cornerRadius && existing.artwork == artwork) {
         Float existingScale = existing.touchScale;
         // Null-safe comparison of the boxed touch scales by float value.
         if ((existingScale == null ? touchScale == null : touchScale != null && existingScale.floatValue() == touchScale.floatValue())
               && existing.touchLift == touchLift
               && existing.manageTouchScale == manageTouchScale
               && existing.animateTouchScale == animateTouchScale
               && existing.touchDurationMillis == touchDurationMillis) {
            TimeInterpolator existingInterpolator = existing.touchInterpolator;
            // An interpolator of the same type counts as an unchanged configuration
            if (ObjectUtils.equal(existingInterpolator != null ? existingInterpolator.getClass() : null,
                  interpolator != null ? interpolator.getClass() : null)) {
               highlighter.update(view);
               return;
            }
         }
      }

      // Removes the old entry, rim and listeners before building new ones, so the view does not
      // keep the old rim alongside the new one.
      highlighter.hide(view);
      ViewGroup group;
      if (view instanceof ViewGroup) {
         group = (ViewGroup) view;
      } else {
         group = null;
      }

      // Views that are not ViewGroups get no rim and no entry, since the rim has to live in the
      // view's overlay or among its children.
      if (group != null) {
         LoadingSpinnerView rim = new LoadingSpinnerView(group.getContext(), highlighter.debug);
         LayoutChangeHandler layoutListener = new LayoutChangeHandler(3, highlighter, view);
         AttachStateListener2 attachListener = new AttachStateListener2(highlighter, rim, animateTouchScale);
         entries.put(view, new TouchEffectEntry(id, touch, rim, owner, cornerRadius, artwork, touchScale, touchLift,
               manageTouchScale, animateTouchScale, touchDurationMillis, interpolator, layoutListener, attachListener));
         // Without artwork the rim is drawn in the overlay, outside the layout pass. With artwork
         // it becomes a child that copies the artwork's FrameLayout params when it has them, and
         // gets 0x0 params otherwise.
         if (artwork == null) {
            group.getOverlay().add(rim);
         } else {
            ViewGroup.LayoutParams layoutParams = artwork.getLayoutParams();
            FrameLayout.LayoutParams frameParams = layoutParams instanceof FrameLayout.LayoutParams
                  ? (FrameLayout.LayoutParams) layoutParams : null;
            ViewGroup.LayoutParams rimParams;
            if (frameParams != null) {
               rimParams = new FrameLayout.LayoutParams(frameParams);
            } else {
               rimParams = new ViewGroup.LayoutParams(0, 0);
            }
            group.addView(rim, rimParams);
         }

         // Gives the rim an initial size before update repositions it.
         rim.layout(0, 0, group.getWidth(), group.getHeight());
         view.addOnLayoutChangeListener(layoutListener);
         view.addOnAttachStateChangeListener(attachListener);
         // A distinct artwork view also reports layout changes, because the ring follows its
         // bounds.
         if (artwork != view && artwork != null) {
            artwork.addOnLayoutChangeListener(layoutListener);
         }

         highlighter.update(view);
      }
   }

   /**
    * Refreshes one view and does nothing for views without an entry. It reads laid-out sizes, so
    * the result depends on the view having been measured and laid out.
    */
   public void update(View view) {
      TouchEffectEntry entry = (TouchEffectEntry) ((IdentityHashMap) this.entries).get(view);
      if (entry == null) {
         return;
      }

      View artwork = entry.artwork;
      // Bounds are the artwork's rectangle in the view's coordinates, or the view's own rectangle
      // when there is no artwork.
      Rect bounds = new Rect(0, 0, artwork != null ? artwork.getWidth() : view.getWidth(),
            artwork != null ? artwork.getHeight() : view.getHeight());
      // A distinct artwork must be a descendant of view for this offset into the view's
      // coordinates to apply.
      if (artwork != null && artwork != view) {
         ((ViewGroup) view).offsetDescendantRectToMyCoords(artwork, bounds);
      }

      // The rim extends 14dp past the bounds on each side. For 100x50 bounds at the origin and
      // density 2.0 the inset is 28, so the rim is laid out at (-28, -28, 128, 78) and ringBounds
      // is (28, 28, 128, 78) in the rim's own coordinates.
      int inset = (int) (14 * view.getContext().getResources().getDisplayMetrics().density + 0.5F);
      LoadingSpinnerView rim = entry.rim;
      rim.layout(bounds.left - inset, bounds.top - inset, bounds.right + inset, bounds.bottom + inset);
      Rect ringBounds = new Rect(inset, inset, bounds.width() + inset, bounds.height() + inset);
      float radius = entry.radius;
      Rect tmpRect = rim.tmpRect;
      // The rim's stored rect and progress cache the last geometry. Paths are rebuilt only when
      // the rect or radius changed, on the first pass while animating is still false, or whenever
      // animated is set.
      if (rim.animated || !rim.animating || !ObjectUtils.equal(tmpRect, ringBounds) || rim.progress != radius) {
         tmpRect.set(ringBounds);
         rim.progress = radius;
         rim.animating = true;
         Paint arcPaint = rim.arcPaint;
         float strokeWidth = arcPaint.getStrokeWidth();
         RectF outerBounds = rim.outerBounds;
         outerBounds.set(ringBounds);
         // The outer clip grows by the full stroke width and its corner radius by the same amount,
         // so the corners stay concentric; the inner clip matches the ring bounds exactly.
         outerBounds.inset(-strokeWidth, -strokeWidth);
         rim.radius = strokeWidth + radius;
         Path clipOuterPath = rim.clipOuterPath;
         clipOuterPath.reset();
         float outerRadius = rim.radius;
         clipOuterPath.addRoundRect(outerBounds, outerRadius, outerRadius, Path.Direction.CW);
         Path clipInnerPath = rim.clipInnerPath;
         clipInnerPath.reset();
         clipInnerPath.addRoundRect(new RectF(ringBounds), radius, radius, Path.Direction.CW);
         // The arc's rectangle sits half a stroke outside the ring, so a stroke of full width
         // exactly fills the band between the inner and outer clips.
         float halfStroke = arcPaint.getStrokeWidth() / 2.0F;
         RectF innerBounds = rim.innerBounds;
         innerBounds.set(ringBounds);
         innerBounds.inset(-halfStroke, -halfStroke);
         rim.innerRadius = radius + halfStroke;
         rim.invalidate();
      }

      boolean touch = entry.touch;
      boolean focused;
      // Touch entries count as focused only when enabled is false and focusIndex equals their id.
      // Other entries follow the real focus of focusOwner or, when there is none, of the view
      // itself.
      if (touch) {
         if (!this.enabled) {
            Integer currentIndex = (Integer) this.focusIndex;
            if (currentIndex != null) {
               focused = entry.id == currentIndex;
            } else {
               focused = false;
            }
         } else {
            focused = false;
         }
      } else {
         View owner = entry.focusOwner;
         focused = (owner == null ? view : owner).hasFocus();
      }

      // The ring spins only while the view is attached and focused.
      rim.setSpinning(view.isAttachedToWindow() && focused);
      if (touch && entry.manageTouchScale) {
         // How far the ring reaches past the view's own bounds
         int overflowPx = -bounds.left;
         // The largest of the four edge overshoots and 0, so a ring lying fully inside the view,
         // including the no-artwork case, gives 0.
         int[] edges = {-bounds.top, bounds.right - view.getWidth(), bounds.bottom - view.getHeight(), 0};
         for (int index = 0; index < 4; index++) {
            overflowPx = Math.max(overflowPx, edges[index]);
         }

         float overflow = overflowPx;
         float scale = 1.0F;
         float restingLift = 0.0F;
         Float touchScale = entry.touchScale;
         if (focused) {
            if (touchScale != null) {
               scale = touchScale;
            } else if (view.getWidth() > 0 && view.getHeight() > 0) {
               // Grow only as far as the margins and the parent's padding leave room, at most 6%
               ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
               ViewGroup.MarginLayoutParams margins;
               if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                  margins = (ViewGroup.MarginLayoutParams) layoutParams;
               } else {
                  margins = null;
               }

               // Without MarginLayoutParams both rooms stay 0, so the computed scale is 1.
               int horizontalRoom = Math.min(margins != null ? margins.leftMargin : 0, margins != null ? margins.rightMargin : 0);
               if (horizontalRoom < 0) {
                  horizontalRoom = 0;
               }

               int verticalRoom = Math.min(margins != null ? margins.topMargin : 0, margins != null ? margins.bottomMargin : 0);
               if (verticalRoom < 0) {
                  verticalRoom = 0;
               }

               ViewParent parent = view.getParent();
               ViewGroup container;
               if (parent instanceof ViewGroup) {
                  container = (ViewGroup) parent;
               } else {
                  container = null;
               }

               // Room is also limited by the distance to the parent's padded edges, but only once
               // the parent has a size.
               if (container != null && container.getWidth() > 0 && container.getHeight() > 0) {
                  int left = Math.max(view.getLeft() - container.getPaddingLeft(), 0);
                  int right = Math.max(container.getWidth() - container.getPaddingRight() - view.getRight(), 0);
                  horizontalRoom = Math.min(horizontalRoom, Math.min(left, right));
                  int top = Math.max(view.getTop() - container.getPaddingTop(), 0);
                  int bottom = Math.max(container.getHeight() - container.getPaddingBottom() - view.getBottom(), 0);
                  verticalRoom = Math.min(verticalRoom, Math.min(top, bottom));
               }

               // Negative spare clamps to 0, which gives a scale of 1 on that axis.
               float horizontalSpare = RangesKt.coerceAtLeast(horizontalRoom - overflow, 0.0F);
               float verticalSpare = RangesKt.coerceAtLeast(verticalRoom - overflow, 0.0F);
               float width = view.getWidth();
               float doubleOverflow = overflow * 2.0F;
               // Spare room on both sides divided by the overflow-widened size gives the scale
               // each axis allows. With width 200, height 100, all margins 8, no parent limit and
               // no overflow, that is 1 + 16/200 = 1.08 and 1 + 16/100 = 1.16, capped to 1.06;
               // with margins of 4 it is 1.04.
               scale = Math.min(1.06F,
                     Math.min(horizontalSpare * 2.0F / (width + doubleOverflow) + 1.0F,
                           verticalSpare * 2.0F / (view.getHeight() + doubleOverflow) + 1.0F));
            }
         }

         // With animation, the target scale, lift, duration and interpolator go to
         // ViewTransitions.animateView, and an explicit touchScale takes precedence. Otherwise any
         // running animation is cancelled and the scale is set directly.
         if (entry.animateTouchScale) {
            WeakHashMap pending = ViewTransitions.pendingAnimations;
            float targetScale = touchScale != null ? touchScale.floatValue() : scale;
            long duration = entry.touchDurationMillis;
            TimeInterpolator interpolator = entry.touchInterpolator;
            ViewTransitions.animateView(view, focused, targetScale, entry.touchLift, 0.0F, false, duration, interpolator, 48);
         } else {
            view.animate().cancel();
            view.setScaleX(scale);
            view.setScaleY(scale);
            // Elevation changes only for entries with an explicit touchScale, matching hide, which
            // resets it only in that case.
            if (touchScale != null) {
               view.setTranslationZ(focused ? entry.touchLift : restingLift);
            }
         }
      }
   }

   /**
    * Ignores views without an entry and non-touch entries. It stores the touch entry's id as
    * focusIndex and refreshes every entry, so the previously focused one loses focus.
    */
   public void updateFocus(View focusedView) {
      IdentityHashMap entries = (IdentityHashMap) this.entries;
      TouchEffectEntry entry = (TouchEffectEntry) entries.get(focusedView);
      if (entry == null) {
         return;
      }
      if (!entry.touch) {
         return;
      }

      this.focusIndex = entry.id;
      // Iterates over a copied list of the keys rather than the live key set.
      Iterator iterator = CollectionsKt.toList(entries.keySet()).iterator();

      while (iterator.hasNext()) {
         this.update((View) iterator.next());
      }
   }

   /**
    * Refreshes all entries only when the value actually changes.
    */
   public void setEnabled(boolean value) {
      if (this.enabled != value) {
         this.enabled = value;
         Iterator iterator = CollectionsKt.toList(((IdentityHashMap) this.entries).keySet()).iterator();

         while (iterator.hasNext()) {
            View view = (View) iterator.next();
            this.update(view);
         }

      }
   }

   /**
    * Removing the entry first makes later update calls for this view return early. Each following
    * step undoes what showWithDefaults and update applied, guarded by the same flags.
    */
   public void hide(View target) {
      TouchEffectEntry entry = (TouchEffectEntry) ((IdentityHashMap) this.entries).remove(target);
      if (entry != null) {
         LoadingSpinnerView rim = entry.rim;
         rim.setSpinning(false);
         if (entry.animateTouchScale) {
            WeakHashMap pending = ViewTransitions.pendingAnimations;
            ViewTransitions.resetView(target);
         }

         boolean manageTouchScale = entry.manageTouchScale;
         boolean touch = entry.touch;
         // Scale is reset only for entries whose scale update manages.
         if (touch && manageTouchScale) {
            target.animate().cancel();
            target.setScaleX(1.0F);
            target.setScaleY(1.0F);
         }

         if (touch && manageTouchScale && entry.touchScale != null) {
            target.setTranslationZ(0.0F);
         }

         View.OnLayoutChangeListener layoutListener = entry.layoutListener;
         target.removeOnLayoutChangeListener(layoutListener);
         target.removeOnAttachStateChangeListener(entry.attachListener);
         View artwork = entry.artwork;
         if (artwork != target && artwork != null) {
            artwork.removeOnLayoutChangeListener(layoutListener);
         }

         // The rim is removed from wherever showWithDefaults put it: the overlay when there was no
         // artwork, and the child list otherwise.
         ViewGroup group = null;
         if (artwork == null) {
            if (target instanceof ViewGroup) {
               group = (ViewGroup) target;
            }

            if (group != null) {
               ViewGroupOverlay overlay = group.getOverlay();
               if (overlay != null) {
                  overlay.remove(rim);
               }
            }
         } else {
            if (target instanceof ViewGroup) {
               group = (ViewGroup) target;
            }

            if (group != null) {
               group.removeView(rim);
            }
         }
      }
   }
}
