/*
 * Lists audio or subtitle tracks in a RecyclerView, with the audio flag fixed at construction
 * choosing the row layout and, for audio only, the left and right focus targets. setItems swaps
 * the list and rebinds everything; each bind sets the label, lets binder adjust the row, marks the
 * selected track, and attaches focus and click handlers built with the bound TrackItem.
 */
package app.core;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renmerix.mooda.tv.R;

import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

public abstract class TrackAdapter extends RecyclerView.Adapter {
    public final boolean audio;
    public final Function3<? super View, ? super TextView, ? super Boolean, ?> binder;
    public final Context context;
    public List<TrackItem> items;
    public final Function1<? super TrackItem, ?> onSelected;

    public TrackAdapter(Context context, Function3<? super View, ? super TextView, ? super Boolean, ?> binder, boolean audio,
                        List<TrackItem> initial, Function1<? super TrackItem, ?> onSelected) {
        this.context = context;
        this.binder = binder;
        this.audio = audio;
        this.items = initial;
        this.onSelected = onSelected;
    }

    /**
     * The list is kept by reference, not copied, and notifyDataSetChanged rebinds every row
     * because no diff is computed.
     */
    public final void setItems(List<TrackItem> list) {
        this.items = list;
        notifyDataSetChanged();
    }

    @Override
    public final int getItemCount() {
        // items must be non-null from construction on, since size is called on it directly.
        return this.items.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int i;
        if (this.audio) {
            i = LayoutIds2.item_track_audio;
        } else {
            i = LayoutIds2.item_track_subtitle;
        }
        LayoutInflater from = LayoutInflater.from(parent.getContext());
        return new TextViewHolder2(from.inflate(i, parent, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        TextViewHolder2 textViewHolder2 = (TextViewHolder2) holder;
        TrackItem trackItem = this.items.get(i);
        String str = trackItem.getLabel();
        TextView textView = textViewHolder2.text;
        textView.setText(str);
        // binder gets the row, its text view and the audio flag before selection styling, so any
        // text colour or typeface it sets is overwritten below.
        this.binder.invoke(textViewHolder2.itemView, textView, Boolean.valueOf(this.audio));
        if (this.audio) {
            View view = textViewHolder2.itemView;
            view.setNextFocusLeftId(R.id.btnBackToMovie);
            view.setNextFocusRightId(R.id.btnScreenMode);
        }
        if (trackItem.isSelected()) {
            // Selected rows get orange bold text, others white (-1 is opaque white) in normal
            // style; both branches set both properties because rows are reused.
            textView.setTextColor(Color.parseColor("#FF9800"));
            textView.setTypeface(null, 1);
        } else {
            textView.setTextColor(-1);
            textView.setTypeface(null, 0);
        }
        textViewHolder2.itemView.setOnFocusChangeListener(new FocusChangeHandler(this, textViewHolder2, trackItem, 0));
        View view2 = textViewHolder2.rootView;
        // The background starts from the normal drawable rather than a reused row's previous one,
        // and hasFocus tells applyTrackStyle whether the row is focused at bind time.
        view2.setBackgroundResource(R.drawable.bg_track_normal);
        GlossyUi.applyTrackStyle(view2, textView, trackItem.isSelected(), view2.hasFocus());
        textViewHolder2.itemView.setOnClickListener(new ClickHandler(3, this, trackItem));
    }
}
