/*
 * Steps a channel's sync offset on click: mode 0 lowers the stored value by 250, mode 1 raises it
 * by 250, and any other mode resets it to 0. Each path passes the result, with the label and
 * context, to UiUtils2.updateSyncOffsetLabel.
 */
package app.core;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

public final class ChannelStepClickListener implements View.OnClickListener {
    public final int mode;
    public final Context context;
    public final ChannelState2 config;
    public final TextView textView;

    public ChannelStepClickListener(ChannelState2 state, TextView label, Context ctx, int mode) {
        this.mode = mode;
        this.config = state;
        this.textView = label;
        this.context = ctx;
    }

    @Override
    public final void onClick(View view) {
        // Each click starts from config.value, so steps add up: 500 becomes 250, then 0.
        switch (mode) {
            case 0: {
                ChannelState2 cfg = this.config;
                int newValue = cfg.value - 250;
                UiUtils2.updateSyncOffsetLabel(cfg, textView, context, newValue);
                return;
            }
            case 1: {
                ChannelState2 cfg = this.config;
                int newValue = cfg.value + 250;
                UiUtils2.updateSyncOffsetLabel(cfg, textView, context, newValue);
                return;
            }
            default: {
                UiUtils2.updateSyncOffsetLabel(this.config, textView, context, 0);
                return;
            }
        }
    }
}
