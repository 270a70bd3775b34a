package app.core;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renmerix.mooda.tv.R;

import kotlin.Pair;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function3;

/**
 * The channel ordering dialog of a category (dialog_channel_ordering), which
 * ChannelOrderingClickListener opens: title, category, the channel list with check marks, the
 * selection count and the key hints (left moves the checked channels to the focused row, right
 * saves, back cancels; the listener sets the keys). On phones the hints are buttons.
 */
public final class AttributeHolder {
    public final Dialog dialog;

    public AttributeHolder(Context context) {
        this.dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        this.dialog.setContentView(R.layout.dialog_channel_ordering);
    }

    // Shows the category's name; returns the selection count label and the channel list
    public final Pair bindSortDialog(Function0 categoryName) {
        TextView category = this.dialog.findViewById(R.id.sort_dialog_category);
        Object name = categoryName.invoke();
        if (category != null && name != null) {
            category.setText(TvHelpers.fixTurkishMojibake(name.toString()));
        }
        TextView count = this.dialog.findViewById(R.id.sort_dialog_selection_count);
        if (count != null) {
            count.setText(R.string.select_channels_to_move);
        }
        RecyclerView list = this.dialog.findViewById(R.id.sort_dialog_channel_list);
        return new Pair(count, list);
    }

    // Phone: the move, save and cancel hints become buttons (bindLabel binds a label and its action)
    public final void setupSortDialogButtons(boolean isPhone, Function3 bindLabel, Function0 move, Function0 save, Function0 cancel) {
        if (!isPhone) {
            return;
        }
        bindHint(bindLabel, R.id.sort_dialog_move_text, R.string.move, move);
        bindHint(bindLabel, R.id.sort_dialog_save_text, R.string.save, save);
        bindHint(bindLabel, R.id.sort_dialog_cancel_text, R.string.cancel, cancel);
    }

    private void bindHint(Function3 bindLabel, int id, int label, Function0 action) {
        TextView view = this.dialog.findViewById(id);
        if (view != null) {
            bindLabel.invoke(view, this.dialog.getContext().getString(label), action);
            view.setFocusable(true);
            view.setVisibility(View.VISIBLE);
        }
    }
}
