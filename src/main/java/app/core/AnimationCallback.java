/*
 * Performs one of several animation-finish actions, chosen by an integer variant, on an untyped
 * target that is cast to the type that variant expects. Variant 0 clears an
 * ActionBarOverlayLayout's top-animation state, and variant 1 tints a TintedIconView from its
 * sources. Variant 2 restarts an end-icon show animation, and variants 4 and 5 switch an
 * AnimatedView to television mode after a cached device check. The remaining variants clear an
 * animator reference, or finish the owner and detach the listener. Variant and target are fixed at
 * construction, so each instance serves one kind of target.
 */
package app.core;

import androidx.core.graphics.drawable.DrawableCompat;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;

import androidx.appcompat.widget.ActionBarOverlayLayout;

import com.google.android.material.behavior.HideBottomViewOnScrollBehavior;

import java.util.ArrayList;

public final class AnimationCallback extends AnimatorListenerAdapter {

    /**
     * Picks the branch in each callback; any value without its own case reaches the default
     * branch, which in onAnimationEnd expects a TransitionState target.
     */
    public final int variant;
    /**
     * Object the callbacks act on; a target of the wrong type for the variant fails with
     * ClassCastException when the callback runs.
     */
    public final Object target;

    public AnimationCallback(Object obj, int i) {
        this.variant = i;
        this.target = obj;
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        // Only variant 0 reacts to cancel. The framework still calls onAnimationEnd after a
        // cancel, so the same fields are set to null and false a second time.
        Object obj = this.target;
        switch (this.variant) {
            case 0:
                clearTopAnimation((ActionBarOverlayLayout) obj);
                return;
            default:
                super.onAnimationCancel(animator);
                return;
        }
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        switch (this.variant) {
            case 0: {
                clearTopAnimation((ActionBarOverlayLayout) this.target);
                return;
            }
            case 1: {
                TintedIconView tab = (TintedIconView) this.target;
                // The sources are copied first, so the loop works on a snapshot of tab.sources.
                ArrayList arrayList = new ArrayList(tab.sources);
                int size = arrayList.size();
                for (int i = 0; i < size; i++) {
                    ColorStateList iconTintList = ((SourceHolder) arrayList.get(i)).source.tintList;
                    if (iconTintList != null) {
                        // At the end the full tint list replaces the single color set at start, so
                        // the icon follows state changes again; when several sources have a tint
                        // list, the last one wins.
                        DrawableCompat.setTintList(tab, iconTintList);
                    }
                }
                return;
            }
            case 2: {
                ExposedDropdownMenuDelegate exposedDropdownMenuDelegate = (ExposedDropdownMenuDelegate) this.target;
                // The icon state is refreshed before the show animator starts.
                exposedDropdownMenuDelegate.refreshEndIcon();
                exposedDropdownMenuDelegate.showAnimator.start();
                return;
            }
            case 3:
                // Clears the target's currentAnimator field through LibraryFields once the
                // animation has ended.
                LibraryFields.set(this.target, "currentAnimator", null);
                return;
            case 4: {
                Context context = ((AnimatedView) this.target).getContext();
                if (context != null) {
                    Boolean cached = AppHelper.cachedIsTelevision;
                    boolean isTelevision;
                    if (cached != null) {
                        isTelevision = cached;
                    } else {
                        PackageManager packageManager = context.getPackageManager();
                        // uiMode & 0xf extracts the UI mode type, where 4 is
                        // Configuration.UI_MODE_TYPE_TELEVISION; any one of the three television
                        // or leanback features also counts as television.
                        if ((context.getResources().getConfiguration().uiMode & 0xf) != 4
                                && !packageManager.hasSystemFeature("android.hardware.type.television")
                                && !packageManager.hasSystemFeature("android.software.leanback")
                                && !packageManager.hasSystemFeature("android.software.leanback_only")) {
                            isTelevision = false;
                        } else {
                            isTelevision = true;
                        }
                        // The result is stored in AppHelper.cachedIsTelevision, which variant 5
                        // shares, so later checks reuse it instead of querying the package manager
                        // again.
                        AppHelper.cachedIsTelevision = isTelevision;
                    }
                    if (isTelevision) {
                        ((AnimatedView) this.target).applyTelevisionMode();
                    }
                }
                return;
            }
            case 5: {
                // Same television check and action as variant 4.
                Context context = ((AnimatedView) this.target).getContext();
                if (context != null) {
                    Boolean cached = AppHelper.cachedIsTelevision;
                    boolean isTelevision;
                    if (cached != null) {
                        isTelevision = cached;
                    } else {
                        PackageManager packageManager = context.getPackageManager();
                        if ((context.getResources().getConfiguration().uiMode & 0xf) != 4
                                && !packageManager.hasSystemFeature("android.hardware.type.television")
                                && !packageManager.hasSystemFeature("android.software.leanback")
                                && !packageManager.hasSystemFeature("android.software.leanback_only")) {
                            isTelevision = false;
                        } else {
                            isTelevision = true;
                        }
                        AppHelper.cachedIsTelevision = isTelevision;
                    }
                    if (isTelevision) {
                        ((AnimatedView) this.target).applyTelevisionMode();
                    }
                }
                return;
            }
            case 6:
                ((AnimationOwner) this.target).finishAnimation();
                // Removing itself means that a reused animator does not call finishAnimation again
                // at its next end.
                animator.removeListener(this);
                return;
            default:
                ((TransitionState) this.target).animator = null;
                return;
        }
    }

    // The overlay layout's top animation is over: its animator and fling flag are cleared.
    public static void clearTopAnimation(ActionBarOverlayLayout layout) {
        LibraryFields.set(layout, "mCurrentActionBarTopAnimator", null);
        LibraryFields.set(layout, "mAnimatingForFling", false);
    }

    @Override
    public void onAnimationStart(Animator animator) {
        switch (this.variant) {
            case 1: {
                TintedIconView tab = (TintedIconView) this.target;
                ArrayList arrayList = new ArrayList(tab.sources);
                int size = arrayList.size();
                for (int i = 0; i < size; i++) {
                    TintSource source = ((SourceHolder) arrayList.get(i)).source;
                    ColorStateList iconTintList = source.tintList;
                    if (iconTintList != null) {
                        // At start each source fixes the icon to the single color for its state,
                        // falling back to the default color when that state has no entry.
                        DrawableCompat.setTint(tab, iconTintList.getColorForState(source.state, iconTintList.getDefaultColor()));
                    }
                }
                return;
            }
            default:
                super.onAnimationStart(animator);
                return;
        }
    }
}
