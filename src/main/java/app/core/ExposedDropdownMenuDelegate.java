/*
 * Turns an AutoCompleteTextView into an exposed dropdown whose popup is toggled by touches on the
 * field and by accessibility events, while a dropdownOpen flag tracks the popup state. The touch,
 * dismiss and accessibility handlers set ignoreNextClick and stamp lastTouchTime, which lets
 * toggleDropdown swallow one toggle that comes within 300 ms. onEditTextChanged creates the
 * animators and accessibility manager that setDropdownOpen, onInstall and setEditText read, so it
 * has to run first. onConfigChanged removes the two listeners that setEditText installs.
 */
package app.core;

import com.google.android.material.motion.MotionUtils;
import com.google.android.material.animation.AnimationUtils;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.core.view.accessibility.AccessibilityManagerCompat;
import androidx.core.view.ViewCompat;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.os.Build;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.android.material.R;

import java.util.WeakHashMap;

public final class ExposedDropdownMenuDelegate extends EndIconDelegate {
    public final FocusChangeListener2 focusListener;
    public final AccessibilityManagerCompat.TouchExplorationStateChangeListener accessibilityDelegate;
    public final int showDuration;
    public final int hideDuration;
    public final TimeInterpolator easingInterpolator;
    public AutoCompleteTextView dropdown;
    public AccessibilityManager accessibilityManager;
    public boolean dropdownTouched;
    /**
     * Tracked open state, changed only through setDropdownOpen; it can lag behind the real popup,
     * and onInstall and onAccessibilityEvent bring it back in line.
     */
    public boolean dropdownOpen;
    /**
     * Time of the last touch, dismiss or accessibility toggle. Starting at Long.MAX_VALUE makes
     * the elapsed time in toggleDropdown negative, so an early ignore flag is dropped.
     */
    public long lastTouchTime;
    public ValueAnimator showAnimator;
    public ValueAnimator hideAnimator;
    public final ActionClickListener clickListener;
    /**
     * When set, exactly one following toggleDropdown call is swallowed, provided it comes within
     * 300 ms of lastTouchTime.
     */
    public boolean ignoreNextClick;

    public ExposedDropdownMenuDelegate(final EndIconLayout container) {
        super(container);
        this.clickListener = new ActionClickListener(this, 3);
        this.focusListener = new FocusChangeListener2(this, 2);
        // Under touch exploration a non-editable field's icon is hidden from accessibility (2 is
        // IMPORTANT_FOR_ACCESSIBILITY_NO), since the field itself handles the toggle.
        this.accessibilityDelegate = enabled -> {
            if (this.dropdown != null && !isEditable(this.dropdown)) {
                ViewCompat.setImportantForAccessibility(this.endIcon, enabled ? 2 : 1);
            }
        };
        this.lastTouchTime = Long.MAX_VALUE;
        // Theme durations in milliseconds, falling back to 67 ms for showing and 50 ms for hiding
        // when the attribute is not set.
        this.showDuration = MotionUtils.resolveThemeDuration(container.getContext(), R.attr.motionDurationShort3, 67);
        this.hideDuration = MotionUtils.resolveThemeDuration(container.getContext(), R.attr.motionDurationShort3, 50);
        this.easingInterpolator = MotionUtils.resolveThemeInterpolator(container.getContext(), R.attr.motionEasingLinearInterpolator, AnimationUtils.LINEAR_INTERPOLATOR);
    }

    @Override
    public final void onInstall() {
        if (this.accessibilityManager.isTouchExplorationEnabled() && isEditable(this.dropdown) && !this.endIcon.hasFocus()) {
            this.dropdown.dismissDropDown();
        }
        // The popup state is read later from the view's message queue; if the popup is showing,
        // the first toggle that follows within 300 ms is swallowed.
        this.dropdown.post(() -> {
            // The open flag follows the popup as it is now.
            boolean showing = this.dropdown.isPopupShowing();
            setDropdownOpen(showing);
            this.ignoreNextClick = showing;
        });
    }

    @Override
    public final int getIconResId() {
        return R.string.exposed_dropdown_menu_content_description;
    }

    @Override
    public final int getHintResId() {
        return R.drawable.mtrl_dropdown_arrow;
    }

    @Override
    public final View.OnFocusChangeListener getFocusChangeListener() {
        return this.focusListener;
    }

    @Override
    public final View.OnClickListener getClickListener() {
        return this.clickListener;
    }

    @Override
    public final AccessibilityManagerCompat.TouchExplorationStateChangeListener getAccessibilityInfo() {
        return this.accessibilityDelegate;
    }

    @Override
    public final boolean isValidMode(final int n) {
        return n != 0;
    }

    @Override
    public final boolean isAutoCompleteEnabled() {
        return this.dropdownTouched;
    }

    @Override
    public final boolean isCheckable() {
        return this.dropdownOpen;
    }

    @Override
    public final void setEditText(final EditText editText) {
        // Any other EditText falls through to the exception below, so this delegate works only
        // with an AutoCompleteTextView.
        if (editText instanceof AutoCompleteTextView) {
            this.dropdown = (AutoCompleteTextView) editText;
            this.dropdown.setOnTouchListener((view, event) -> {
                // A finger lifted on the field toggles the popup and marks the click that follows
                // as handled; the touch is not consumed.
                if (event.getAction() == 1) {
                    toggleDropdown();
                    this.ignoreNextClick = true;
                    this.lastTouchTime = System.currentTimeMillis();
                }
                return false;
            });
            // A dismissed popup closes the flag; the click that dismissed it is skipped.
            this.dropdown.setOnDismissListener(() -> {
                this.ignoreNextClick = true;
                this.lastTouchTime = System.currentTimeMillis();
                setDropdownOpen(false);
            });
            this.dropdown.setThreshold(0);
            this.inputLayout.setErrorIconDrawable(null);
            // For a non-editable field under touch exploration, the end icon is hidden from
            // accessibility from the start, as the touch-exploration listener also does later.
            if (!isEditable(editText) && this.accessibilityManager.isTouchExplorationEnabled()) {
                final WeakHashMap viewMap = ViewCompatCache.cache;
                ViewCompat.setImportantForAccessibility(this.endIcon, 2);
            }
            this.inputLayout.setEndIconVisible(true);
            return;
        }
        throw new RuntimeException("EditText needs to be an AutoCompleteTextView if an Exposed Dropdown Menu is being used.");
    }

    @Override
    public final void onTextInputAttach(final AccessibilityNodeInfoCompat nodeInfo) {
        // A non-editable field is announced with the Spinner class name, and any hint text
        // reported as showing is removed from the node.
        if (!isEditable(this.dropdown)) {
            nodeInfo.setClassName(Spinner.class.getName());
        }
        if (Build.VERSION.SDK_INT >= 26) {
            if (nodeInfo.unwrap().isShowingHintText()) {
                nodeInfo.setHintText(null);
            }
        }
        else if (nodeInfo.isShowingHintText()) {
            nodeInfo.setHintText(null);
        }
    }

    @Override
    public final void onAccessibilityEvent(final AccessibilityEvent accessibilityEvent) {
        // Only non-editable fields react. Event type 1 is TYPE_VIEW_CLICKED and 32768 is
        // TYPE_VIEW_ACCESSIBILITY_FOCUSED. A click asks for a toggle, while focus asks only when
        // the flag says open but the popup is not showing: dropdownOpen true with isPopupShowing
        // false gives n2 = 1.
        if (this.accessibilityManager.isEnabled() && !isEditable(this.dropdown)) {
            int n2;
            final int n = n2 = 0;
            if (accessibilityEvent.getEventType() == 32768) {
                n2 = n;
                if (this.dropdownOpen) {
                    n2 = n;
                    if (!this.dropdown.isPopupShowing()) {
                        n2 = 1;
                    }
                }
            }
            if (accessibilityEvent.getEventType() == 1 || n2 != 0) {
                this.toggleDropdown();
                // As in the touch and dismiss handlers, one following toggle within 300 ms is
                // marked to be skipped.
                this.ignoreNextClick = true;
                this.lastTouchTime = System.currentTimeMillis();
            }
        }
    }

    @Override
    public final void onEditTextChanged() {
        // Both animators use the theme interpolator and share one update dispatcher, one running
        // from 0 to 1 and the other from 1 to 0; only the hide animator also gets an Animator
        // listener.
        final ValueAnimator showAnimator = ValueAnimator.ofFloat(new float[]{0.0f, 1.0f});
        showAnimator.setInterpolator(this.easingInterpolator);
        showAnimator.setDuration(this.showDuration);
        showAnimator.addUpdateListener(new AnimatorDispatcher(this, 1));
        this.showAnimator = showAnimator;
        (this.hideAnimator = ValueAnimator.ofFloat(new float[]{1.0f, 0.0f})).setInterpolator(this.easingInterpolator);
        this.hideAnimator.setDuration(this.hideDuration);
        this.hideAnimator.addUpdateListener(new AnimatorDispatcher(this, 1));
        this.hideAnimator.addListener(new AnimationCallback(this, 2));
        // onInstall, setEditText and onAccessibilityEvent read the accessibility manager fetched
        // here.
        this.accessibilityManager = (AccessibilityManager) this.context.getSystemService("accessibility");
    }

    @Override
    public final void onConfigChanged() {
        // The null check covers a delegate that never received a field.
        if (this.dropdown != null) {
            this.dropdown.setOnTouchListener(null);
            this.dropdown.setOnDismissListener(null);
        }
    }

    // A field is editable unless its input type is TYPE_NULL (0).
    public static boolean isEditable(final EditText editText) {
        return editText.getInputType() != 0;
    }

    /**
     * Does nothing when the flag already matches, so repeated calls do not restart the animation;
     * otherwise it cancels the show animator and starts the hide animator.
     */
    public final void setDropdownOpen(final boolean b) {
        if (this.dropdownOpen != b) {
            this.dropdownOpen = b;
            this.showAnimator.cancel();
            this.hideAnimator.start();
        }
    }

    public final void toggleDropdown() {
        if (this.dropdown == null) {
            return;
        }
        // A pending ignore only applies within 300 ms of the last accessibility toggle.
        final long elapsed = System.currentTimeMillis() - this.lastTouchTime;
        if (elapsed < 0L || elapsed > 300L) {
            this.ignoreNextClick = false;
        }
        if (!this.ignoreNextClick) {
            this.setDropdownOpen(!this.dropdownOpen);
            if (this.dropdownOpen) {
                this.dropdown.requestFocus();
                this.dropdown.showDropDown();
            }
            else {
                this.dropdown.dismissDropDown();
            }
        }
        else {
            // The skipped call uses up the flag, so only one toggle is lost.
            this.ignoreNextClick = false;
        }
    }
}
