package app.core;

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

/**
 * accessibilityManager and both animators are created in onEditTextChanged. That method must run
 * before onInstall, setEditText, onAccessibilityEvent or setDropdownOpen, which dereference them.
 */
public final class ExposedDropdownMenuDelegate extends EndIconDelegate {
    public final FocusChangeListener2 focusListener;
    public final ActivityResultHandler accessibilityDelegate;
    public final int showDuration;
    public final int hideDuration;
    public final TimeInterpolator easingInterpolator;
    public AutoCompleteTextView dropdown;
    public AccessibilityManager accessibilityManager;
    public boolean dropdownTouched;
    public boolean dropdownOpen;
    public long lastTouchTime;
    public ValueAnimator showAnimator;
    public ValueAnimator hideAnimator;
    public final ActionClickListener clickListener;
    public boolean ignoreNextClick;

    public ExposedDropdownMenuDelegate(final EndIconContainer container) {
        super(container);
        this.clickListener = new ActionClickListener(this, 3);
        this.focusListener = new FocusChangeListener2(this, 2);
        this.accessibilityDelegate = new ActivityResultHandler(this, 8);
        // Long.MAX_VALUE keeps the elapsed time in toggleDropdown negative until the first
        // accessibility toggle, so a stale ignoreNextClick is cleared.
        this.lastTouchTime = Long.MAX_VALUE;
        // Both durations read the same motion attribute; only the last argument differs, 67 for
        // showing and 50 for hiding.
        this.showDuration = AccessibilityUtils.resolveDuration(container.getContext(), AttrIds2.motionDurationShort3, 67);
        this.hideDuration = AccessibilityUtils.resolveDuration(container.getContext(), AttrIds2.motionDurationShort3, 50);
        this.easingInterpolator = AccessibilityUtils.resolveInterpolator(container.getContext(), AttrIds2.motionEasingLinearInterpolator, InterpolatorTokens.LINEAR);
    }

    @Override
    public final void onInstall() {
        // Under touch exploration, an editable field whose end icon lacks focus starts with its
        // popup closed.
        if (this.accessibilityManager.isTouchExplorationEnabled() && AccessibilityUtils.isEditable(this.dropdown) && !this.endIcon.hasFocus()) {
            this.dropdown.dismissDropDown();
        }
        // post runs the runnable later on the view's UI thread, after the current work finishes.
        this.dropdown.post(new DelayedRunnable2(this, 12));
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
    public final sectionMap getAccessibilityInfo() {
        return this.accessibilityDelegate;
    }

    @Override
    public final boolean isValidMode(final int n) {
        // Any mode other than 0 is accepted.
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
        if (editText instanceof AutoCompleteTextView) {
            this.dropdown = (AutoCompleteTextView) editText;
            this.dropdown.setOnTouchListener(new TouchListener(this, 1));
            this.dropdown.setOnDismissListener(new DropdownDismissListener(this));
            // AutoCompleteTextView treats a threshold of 0 or less as 1.
            this.dropdown.setThreshold(0);
            this.inputLayout.setErrorIconDrawable(null);
            if (!AccessibilityUtils.isEditable(editText) && this.accessibilityManager.isTouchExplorationEnabled()) {
                final WeakHashMap viewMap = ViewCompat2.viewMap;
                // 2 is IMPORTANT_FOR_ACCESSIBILITY_NO. The icon is hidden from touch exploration
                // because the field itself handles the toggle.
                ViewCompatImpl.setImportantForAccessibility(this.endIcon, 2);
            }
            this.inputLayout.setEndIconVisible(true);
            return;
        }
        throw new RuntimeException("EditText needs to be an AutoCompleteTextView if an Exposed Dropdown Menu is being used.");
    }

    @Override
    public final void onTextInputAttach(final NodeInfoCompat nodeInfo) {
        if (!AccessibilityUtils.isEditable(this.dropdown)) {
            // A non-editable field is announced as a Spinner, since it acts as a picker.
            nodeInfo.info.setClassName(Spinner.class.getName());
        }
        // API 26 added isShowingHintText. Older versions read the same state through the property
        // bit.
        if (Build.VERSION.SDK_INT >= 26) {
            if (nodeInfo.info.isShowingHintText()) {
                nodeInfo.setHintText(null);
            }
        }
        else if (nodeInfo.getBooleanProperty(4)) {
            nodeInfo.setHintText(null);
        }
    }

    @Override
    public final void onAccessibilityEvent(final AccessibilityEvent accessibilityEvent) {
        if (this.accessibilityManager.isEnabled() && !AccessibilityUtils.isEditable(this.dropdown)) {
            int n2;
            final int n = n2 = 0;
            // 32768 is TYPE_VIEW_ACCESSIBILITY_FOCUSED. Focus toggles only when the open flag is
            // set but no popup is showing, which brings the flag back in line with the popup.
            if (accessibilityEvent.getEventType() == 32768) {
                n2 = n;
                if (this.dropdownOpen) {
                    n2 = n;
                    if (!this.dropdown.isPopupShowing()) {
                        n2 = 1;
                    }
                }
            }
            // Type 1 is TYPE_VIEW_CLICKED. ignoreNextClick and the timestamp make the matching
            // click listener skip one toggle.
            if (accessibilityEvent.getEventType() == 1 || n2 != 0) {
                this.toggleDropdown();
                this.ignoreNextClick = true;
                this.lastTouchTime = System.currentTimeMillis();
            }
        }
    }

    @Override
    public final void onEditTextChanged() {
        final ValueAnimator showAnimator = ValueAnimator.ofFloat(new float[]{0.0f, 1.0f});
        showAnimator.setInterpolator(this.easingInterpolator);
        showAnimator.setDuration(this.showDuration);
        showAnimator.addUpdateListener(new AnimatorDispatcher(this, 1));
        this.showAnimator = showAnimator;
        (this.hideAnimator = ValueAnimator.ofFloat(new float[]{1.0f, 0.0f})).setInterpolator(this.easingInterpolator);
        this.hideAnimator.setDuration(this.hideDuration);
        this.hideAnimator.addUpdateListener(new AnimatorDispatcher(this, 1));
        this.hideAnimator.addListener(new AnimationCallback(this, 2));
        this.accessibilityManager = (AccessibilityManager) this.context.getSystemService("accessibility");
    }

    @Override
    public final void onConfigChanged() {
        // dropdown is null until setEditText has accepted a view.
        if (this.dropdown != null) {
            this.dropdown.setOnTouchListener(null);
            this.dropdown.setOnDismissListener(null);
        }
    }

    public final void setDropdownOpen(final boolean b) {
        // Repeated calls with the same value do nothing, so the animators only run on a real
        // change.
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
                // Focus is requested first so the popup opens on a focused field.
                this.dropdown.requestFocus();
                this.dropdown.showDropDown();
            }
            else {
                this.dropdown.dismissDropDown();
            }
        }
        else {
            this.ignoreNextClick = false;
        }
    }
}
