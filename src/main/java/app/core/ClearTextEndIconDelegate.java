/*
 * Drives a clear-text end icon that fades and scales in while its EditText is active and fades out
 * otherwise. onEditTextChanged builds two animations: a show set that plays a 0.8 to 1 scale and a
 * 0 to 1 fade together, and a hide animator that fades from 1 to 0. Each animation sends its
 * frames to an AnimatorUpdateDispatcher and registers a VisibilityAnimatorListener. animateEndIcon
 * chooses between the two animations. Both start out null, so onEditTextChanged has to run before
 * anything reaches animateEndIcon.
 */
package app.core;

import com.google.android.material.motion.MotionUtils;
import com.google.android.material.animation.AnimationUtils;
import android.animation.AnimatorSet;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.view.View;
import android.widget.EditText;

import com.google.android.material.R;

public final class ClearTextEndIconDelegate extends EndIconDelegate {
   public final ActionClickListener clearClickListener = new ActionClickListener(this, 1);
   public final int fadeInDuration;
   public final int fadeOutDuration;
   public EditText editText;
   public final FocusChangeListener2 focusChangeListener = new FocusChangeListener2(this, 1);
   public final TimeInterpolator linearInterpolator;
   public AnimatorSet animatorSet;
   public ValueAnimator hideAnimator;
   public final TimeInterpolator emphasizedInterpolator;

   public ClearTextEndIconDelegate(EndIconLayout layout) {
      super(layout);
      // Both durations read the same theme attribute and differ only in their fallback, 100 ms
      // here and 150 ms for fadeOutDuration, which times the scale animation rather than a fade.
      this.fadeInDuration = MotionUtils.resolveThemeDuration(layout.getContext(), R.attr.motionDurationShort3, 100);
      this.fadeOutDuration = MotionUtils.resolveThemeDuration(layout.getContext(), R.attr.motionDurationShort3, 150);
      this.linearInterpolator = MotionUtils.resolveThemeInterpolator(layout.getContext(), R.attr.motionEasingLinearInterpolator, AnimationUtils.LINEAR_INTERPOLATOR);
      this.emphasizedInterpolator = MotionUtils.resolveThemeInterpolator(layout.getContext(), R.attr.motionEasingEmphasizedInterpolator, AnimationUtils.LINEAR_OUT_SLOW_IN_INTERPOLATOR);
   }

   public final void animateEndIcon(boolean show) {
      // When the icon is already in the requested state, jump straight to the end of the animation.
      boolean skipAnimation = this.host.isEndIconVisible() == show;
      // A show request while the show set is still running is ignored, so the set is not
      // restarted, but a hide request always restarts the hide fade. For example, with the icon
      // already visible and show true, skipAnimation is true, so the set starts and ends at once
      // and leaves scale and alpha at 1.
      if(show && !this.animatorSet.isRunning()) {
         // The opposite animation is cancelled first so the two never drive the icon at the same
         // time.
         this.hideAnimator.cancel();
         this.animatorSet.start();
         if(skipAnimation) {
            this.animatorSet.end();
         }
      } else if(!show) {
         this.animatorSet.cancel();
         this.hideAnimator.start();
         if(skipAnimation) {
            this.hideAnimator.end();
         }
      }

   }

   /**
    * This is true only when an EditText is attached, it holds at least one character, and focus is
    * on either the field or the end icon. Counting the icon's own focus keeps the icon shown when
    * focus moves onto it.
    */
   public final boolean isEditTextActive() {
      return this.editText != null && (this.editText.hasFocus() || this.endIcon.hasFocus()) && this.editText.getText().length() > 0;
   }

   @Override
   public final View.OnClickListener getClickListener() {
      return this.clearClickListener;
   }

   @Override
   public final View.OnFocusChangeListener getEditFocusChangeListener() {
      return this.focusChangeListener;
   }

   @Override
   public final int getHintResId() {
      return R.drawable.mtrl_ic_cancel;
   }

   @Override
   public final View.OnFocusChangeListener getFocusChangeListener() {
      return this.focusChangeListener;
   }

   @Override
   public final int getIconResId() {
      return R.string.clear_text_end_icon_content_description;
   }

   @Override
   public final void onConfigChanged() {
      if(this.editText != null) {
         // Posting defers the show animation to the view's message queue instead of running it
         // inside the configuration callback.
         this.editText.post(() -> animateEndIcon(true));
      }

   }

   @Override
   public final void setEditText(EditText editText) {
      this.editText = editText;
      // This sets visibility at once, without animating, from the current focus and text.
      this.inputLayout.setEndIconVisible(this.isEditTextActive());
   }

   @Override
   public final void onEditTextChanged() {
      // The show set's scale uses fadeOutDuration with the emphasized curve, while both fades use
      // fadeInDuration with the linear curve.
      ValueAnimator scaleAnimator = ValueAnimator.ofFloat(new float[]{0.8F, 1.0F});
      scaleAnimator.setInterpolator(this.emphasizedInterpolator);
      scaleAnimator.setDuration(this.fadeOutDuration);
      scaleAnimator.addUpdateListener(new AnimatorUpdateDispatcher(this, 1));
      ValueAnimator fadeAnimator = ValueAnimator.ofFloat(new float[]{0.0F, 1.0F});
      fadeAnimator.setInterpolator(this.linearInterpolator);
      fadeAnimator.setDuration(this.fadeInDuration);
      fadeAnimator.addUpdateListener(new AnimatorUpdateDispatcher(this, 0));
      this.animatorSet = new AnimatorSet();
      this.animatorSet.playTogether(scaleAnimator, fadeAnimator);
      this.animatorSet.addListener(new VisibilityAnimatorListener(this, 0));
      fadeAnimator = ValueAnimator.ofFloat(new float[]{1.0F, 0.0F});
      fadeAnimator.setInterpolator(this.linearInterpolator);
      fadeAnimator.setDuration(this.fadeInDuration);
      fadeAnimator.addUpdateListener(new AnimatorUpdateDispatcher(this, 0));
      this.hideAnimator = fadeAnimator;
      fadeAnimator.addListener(new VisibilityAnimatorListener(this, 1));
   }

   @Override
   public final void onEditTextFocus(boolean show) {
      if(this.host.suffixText != null) {
         this.animateEndIcon(show);
      }

   }

   @Override
   public final void onInstall() {
      if(this.host.suffixText == null) {
         this.animateEndIcon(this.isEditTextActive());
      }

   }
}
