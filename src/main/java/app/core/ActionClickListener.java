/*
 * One click listener class serves many unrelated controls. The constructor stores a target object
 * and an integer kind, and onClick switches on kind, casts the target to the type that branch
 * expects and runs one action on it. Actions include clearing or masking text fields, dismissing
 * dialogs and fragments, finishing activities, forwarding a click and resetting a list. Each
 * branch casts without checking, so the kind given at construction must match the target's type,
 * and any kind outside 0 to 11 falls into the default branch.
 */
package app.core;

import android.app.Dialog;
import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.media3.ui.PlayerControlView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renmerix.mooda.tv.activities.DeviceValidationErrorActivity;
import com.renmerix.mooda.tv.activities.SeriesDetailActivity;
import com.renmerix.mooda.tv.activities.SportsGuideActivity;

import java.lang.reflect.Method;
import java.util.Set;

public final class ActionClickListener implements View.OnClickListener {

    /**
     * Selects the onClick branch: 0 through 11 each have their own case, and every other value
     * runs the default branch.
     */
    public final int kind;

    /**
     * The object the selected branch acts on; if its runtime type differs from the branch's cast,
     * onClick throws ClassCastException.
     */
    public final Object target;

    /**
     * The target comes first and the kind second, the reverse of the field order.
     */
    public ActionClickListener(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void onClick(View view) {
        Object obj = this.target;
        switch (this.kind) {
            // The stored function is invoked with false as its single argument, and its return
            // value is ignored.
            case 0:
                ((ValueFunction) obj).invoke(Boolean.FALSE);
                break;
            case 1:
                ClearTextEndIconDelegate clearTextEndIconDelegate = (ClearTextEndIconDelegate) obj;
                EditText editText = clearTextEndIconDelegate.editText;
                // Without an edit text nothing happens, the icon refresh included. A null Editable
                // still gets the refresh.
                if (editText != null) {
                    Editable text = editText.getText();
                    if (text != null) {
                        text.clear();
                    }
                    // The end icon is refreshed after the clear, so it reflects the now empty
                    // text.
                    clearTextEndIconDelegate.refreshEndIcon();
                    break;
                }
                break;
            case 2:
                DeviceValidationErrorActivity.Companion deviceCompanion = DeviceValidationErrorActivity.Companion;
                ((DeviceValidationErrorActivity) obj).finishAffinity();
                break;
            case 3:
                ((ExposedDropdownMenuDelegate) obj).toggleDropdown();
                break;
            case 4:
                ((ActionHandler) obj).execute();
                throw null;
            case 5:
                // Returns the dashboard to its top: it resets the content, clears the loading
                // flag, stops any fling, jumps to the first item and then posts a focus task.
                DashboardFragment dashboardFragment = (DashboardFragment) obj;
                dashboardFragment.resetContent();
                dashboardFragment.isLoading = false;
                RecyclerView recyclerView = dashboardFragment.recyclerView;
                if (recyclerView == null) {
                    recyclerView = null;
                }
                // The scroll is stopped before repositioning so that a running fling cannot carry
                // the list away from position 0 afterwards.
                recyclerView.stopScroll();
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                // Only a LinearLayoutManager offers scrollToPositionWithOffset; with any other
                // manager the jump to the top is skipped.
                LinearLayoutManager linearLayoutManager = layoutManager instanceof LinearLayoutManager ? (LinearLayoutManager) layoutManager : null;
                if (linearLayoutManager != null) {
                    linearLayoutManager.scrollToPositionWithOffset(0, 0);
                }
                View view2 = dashboardFragment.recyclerView;
                (view2 != null ? view2 : null).post(new DeferredFocusRunnable(dashboardFragment, 1));
                break;
            case 6:
                ((Dialog) obj).dismiss();
                break;
            case 7:
                PasswordToggleEndIcon passwordToggle = (PasswordToggleEndIcon) obj;
                TextView textView = passwordToggle.editText;
                if (textView != null) {
                    // The selection end is read before the transformation method changes and
                    // restored afterwards; a negative value such as -1 means there is no selection
                    // and nothing is restored.
                    int selectionEnd = textView.getSelectionEnd();
                    TextView textView2 = passwordToggle.editText;
                    // Toggles masking: text masked by PasswordTransformationMethod becomes plain,
                    // and any other state, including no transformation, becomes masked.
                    if (textView2 != null && (textView2.getTransformationMethod() instanceof PasswordTransformationMethod)) {
                        passwordToggle.editText.setTransformationMethod(null);
                    } else {
                        passwordToggle.editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    }
                    if (selectionEnd >= 0) {
                        passwordToggle.editText.setSelection(selectionEnd);
                    }
                    passwordToggle.refreshEndIcon();
                    break;
                }
                break;
            case 8:
                View clickTarget = (View) obj;
                // The click is forwarded only when the target is enabled and its visibility is 0
                // (View.VISIBLE); invisible, gone or disabled targets ignore it.
                if (clickTarget.isEnabled() && clickTarget.getVisibility() == 0) {
                    clickTarget.performClick();
                }
                break;
            case 9:
                // The control view keeps its fullscreen click handler private; it is called as the
                // view's own listener calls it.
                try {
                    // The lookup matches both the name and a single View parameter; if either
                    // changes, NoSuchMethodException is wrapped in IllegalStateException.
                    Method onFullscreen = PlayerControlView.class.getDeclaredMethod("onFullscreenButtonClicked", View.class);
                    onFullscreen.setAccessible(true);
                    // The clicked view is passed through as the method's argument.
                    onFullscreen.invoke((PlayerControlView) obj, view);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
                break;
            case 10:
                ((ProfileFragment) obj).dismiss();
                break;
            case 11:
                SeriesDetailActivity.Companion seriesCompanion = SeriesDetailActivity.Companion;
                ((SeriesDetailActivity) obj).finish();
                break;
            default:
                ((SportsGuideActivity) obj).closeDetails(true);
                break;
        }
    }
}
