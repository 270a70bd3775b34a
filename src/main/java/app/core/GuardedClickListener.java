/*
 * Wraps a click action so that it runs only while the activity's keyConsumedFlag is false. When
 * the flag is set, it shows a toast and skips the action. After a successful run it can optionally
 * call showPhoneChannelButtons on the same activity.
 */
package app.core;

import android.view.View;

import com.renmerix.mooda.tv.activities.MainActivity;

public final class GuardedClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final kotlin.jvm.functions.Function0<?> callback;
    public final boolean dismissAfterClick;

    public GuardedClickListener(MainActivity mainActivity, kotlin.jvm.functions.Function0<?> action, boolean z) {
        this.activity = mainActivity;
        this.callback = action;
        this.dismissAfterClick = z;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        if (this.activity.keyConsumedFlag) {
            this.activity.showToast("Touch kilidi aktif");
            return;
        }
        this.callback.invoke();
        // The button refresh runs only after callback.invoke() returns.
        if (this.dismissAfterClick) {
            this.activity.showPhoneChannelButtons();
        }
    }
}
