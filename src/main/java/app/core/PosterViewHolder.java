/*
 * Holds the views of one poster tile in a RecyclerView list. The constructor looks up the image,
 * title, meta, rating, flag and focus-border views once. loadPoster fetches the artwork through
 * Glide, and setFocused shows the border and scales the tile. Callers set the text of the public
 * fields themselves.
 */
package app.core;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.renmerix.mooda.tv.R;

public final class PosterViewHolder extends RecyclerView.ViewHolder {
    public final View focusBorder;
    public final ImageView posterImage;
    public final TextView posterMeta;
    public final TextView posterRating;
    public final TextView posterTitle;
    public final TextView turkishFlag;

    public PosterViewHolder(View view) {
        super(view);
        this.posterImage = (ImageView) view.findViewById(ViewIds.posterImage);
        this.posterTitle = (TextView) view.findViewById(ViewIds.posterTitle);
        this.posterMeta = (TextView) view.findViewById(ViewIds.posterMeta);
        this.posterRating = (TextView) view.findViewById(ViewIds.posterRating);
        this.focusBorder = view.findViewById(ViewIds.focusBorder);
        this.turkishFlag = (TextView) view.findViewById(ViewIds.turkishFlag);
    }

    public final void loadPoster(String url) {
        // Decodes at 180x270 in RGB_565 to cut memory per tile. It caches the transformed resource
        // on disk, shows the channel background while loading and on error, and skips the fade-in
        // animation.
        Glide.with(this.itemView.getContext()).load(url).diskCacheStrategy(DiskCacheStrategy.RESOURCE).placeholder(R.drawable.bg_channel_item).error(R.drawable.bg_channel_item).centerCrop().override(180, 270).format(DecodeFormat.PREFER_RGB_565).priority(Priority.HIGH).dontAnimate().into(this.posterImage);
    }

    public final void setFocused(boolean focused) {
        int i;
        View view = this.focusBorder;
        if (focused) {
            // 0 is View.VISIBLE.
            i = 0;
        } else {
            // 4 is View.INVISIBLE, so the border keeps its space and the layout does not shift.
            i = 4;
        }
        view.setVisibility(i);
        float f = 1.0f;
        if (focused) {
            f = 1.08f;
        }
        // Grows the tile by 8% over 120 ms when focused, and returns it to full size when not.
        this.itemView.animate().scaleX(f).scaleY(f).setDuration(120).start();
    }
}
