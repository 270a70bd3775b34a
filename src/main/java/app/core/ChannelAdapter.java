/*
 * Binds a list of Channel2 items to RecyclerView rows and picks a glossy or compact row layout
 * from AppHelper.isGlossyTvMode. Each bind reads a TV flag cached on AppHelper, which the first
 * bind that finds it null computes. It then resizes the row and text only on non-TV devices, sets
 * the name text and colour, and loads or clears the icon through Glide. A click passes the row's
 * channel to the listener. Recycling a row cancels its pending icon load.
 */
package app.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.renmerix.mooda.tv.R;

import java.util.List;
import java.util.Locale;

/**
 * ChannelAdapter - Kanal listesi için adapter
 */
public final class ChannelAdapter extends RecyclerView.Adapter<ChannelViewHolder> {

    /**
     * Held by reference and not copied, so getItemCount and every bind read this list directly;
     * any change to it needs the matching RecyclerView notify call.
     */
    public final List<Channel2> items;
    public final ValueFunction listener;
    /**
     * Fixed at -1, so a row gets the theme colour only when its channel's stream id equals -1.
     */
    public final int selectedIndex = -1;

    public ChannelAdapter(List<Channel2> items, ValueFunction listener) {
        this.items = items;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ChannelViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Glossy mode uses the glossy recent-channel layout and also gets the selector background
        // set below; any other mode uses the compact layout.
        int layout = AppHelper.isGlossyTvMode(parent.getContext()) ? R.layout.item_recent_channel_glossy : R.layout.item_channel_compact;
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);

        if (AppHelper.isGlossyTvMode(parent.getContext())) {
            view.setBackground(AppHelper.createButtonSelector(parent.getContext()));
        }

        return new ChannelViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ChannelViewHolder holder, int position) {
        Channel2 channel = items.get(position);
        Context ctx = holder.itemView.getContext();

        // TV algılaması bir kez yapılıp önbelleğe alınır
        Boolean cachedTv = AppHelper.cachedIsTelevision;
        boolean isTV;
        // The flag is a static on AppHelper shared by all adapters. The first bind pays for the
        // PackageManager queries, and later binds reuse the answer, which is not refreshed here.
        if (cachedTv != null) {
            isTV = cachedTv;
        } else {
            PackageManager packageManager = ctx.getPackageManager();
            // A device counts as TV if its UI mode type is television or if it reports any of the
            // television or leanback features.
            isTV = (ctx.getResources().getConfiguration().uiMode & Configuration.UI_MODE_TYPE_MASK) == Configuration.UI_MODE_TYPE_TELEVISION
                    || packageManager.hasSystemFeature("android.hardware.type.television")
                    || packageManager.hasSystemFeature("android.software.leanback")
                    || packageManager.hasSystemFeature("android.software.leanback_only");
            AppHelper.cachedIsTelevision = isTV;
        }

        // Row height, padding and text size are recomputed only on non-TV devices; on TV the
        // values from the inflated layout stay unchanged.
        if (!isTV) {
            // Telefon modunda boyutları ayarla
            DimensionRange td = new DimensionRange(11, ctx, holder.itemView);
            // Changes the existing layout params in place and sets them again so the new height
            // triggers a relayout. The params are non-null because the view was inflated with a
            // parent.
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            lp.height = td.resolveViewDimension(0.064f, 38f, 66f);
            holder.itemView.setLayoutParams(lp);

            // Left and right padding use the context-based resolver and top and bottom the
            // view-based one, each with its own factor and bounds.
            holder.container.setPadding(
                    DimensionRange.resolveContextDimensionDefault(td, 0.013f, 4f, 4), // Sol padding
                    DimensionRange.resolveViewDimensionDefault(td, 0.006f, 2f, 4), // Üst padding
                    DimensionRange.resolveContextDimensionDefault(td, 0.013f, 4f, 4), // Sağ padding
                    DimensionRange.resolveViewDimensionDefault(td, 0.006f, 2f, 4) // Alt padding
            );

            holder.channelName.setTextSize(TypedValue.COMPLEX_UNIT_SP, td.resolveTextDimension(0.022f, 11f, 16f));
        }

        // Set channel name
        holder.channelName.setText(TvHelpers.fixTurkishMojibake(channel.getName()).toUpperCase(Locale.getDefault()));

        // Glossy modda metin temizliği uygula
        if (AppHelper.isGlossyTvMode(holder.itemView.getContext())) {
            // Glossy mode replaces the uppercased, mojibake-fixed name set just above with
            // TitleCleaner's version of the raw name. It also turns off all-caps so the cleaned
            // casing shows.
            holder.channelName.setAllCaps(false);
            holder.channelName.setText(TitleCleaner.cleanTitle(channel.getName()));
        }

        // Seçili kanal için tema rengini kullan
        if (channel.getStreamId() == selectedIndex) {
            Context themeContext = holder.itemView.getContext();
            String themeKey = ThemeManager.getSavedTheme(themeContext);
            // Looks up the colour resource for the saved theme key; an unknown key gives null, and
            // the colour falls back to theme_orange.
            Integer colorRes = (Integer) ThemeManager.colors.get(themeKey);
            int themeColor = ContextCompat.getColor(themeContext, colorRes != null ? colorRes.intValue() : R.color.theme_orange);
            holder.channelName.setTextColor(themeColor);
        } else {
            // The else branch must also set a colour, because a recycled holder may still carry
            // the theme colour from an earlier row.
            holder.channelName.setTextColor(Color.WHITE);
        }

        // Load channel icon
        String icon;
        // The icon loads, at 96 by 96, only when its view is visible and the channel has a
        // non-empty icon URL.
        if (holder.channelIcon.getVisibility() == View.VISIBLE
                && (icon = channel.getStreamIcon()) != null && !icon.isEmpty()) {
            AppHelper.loadImageInto(channel.getStreamIcon(), holder.channelIcon, Integer.valueOf(96), Integer.valueOf(96));
        } else {
            // Clears any pending Glide request for this view first, so a late result from an
            // earlier binding cannot overwrite the transparent placeholder.
            Glide.with(holder.channelIcon)
                    .clear(holder.channelIcon);
            holder.channelIcon.setImageResource(android.R.color.transparent);
        }

        // Click and focus listeners
        holder.container.setOnClickListener(v -> {
            // The lambda captures this row's channel, so a click reports the channel that was
            // bound when the listener was set.
            listener.invoke(channel);
        });

        holder.container.setOnFocusChangeListener((v, hasFocus) -> {
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onViewRecycled(@NonNull ChannelViewHolder holder) {
        // Glide isteklerini iptal et ve görseli sıfırla
        Glide.with(holder.channelIcon)
                .clear(holder.channelIcon);
        // Drops the drawable reference so that rows waiting off screen for reuse hold no image.
        holder.channelIcon.setImageDrawable(null);
        super.onViewRecycled(holder);
    }

}
