/*
 * A RecyclerView adapter that shows film posters with cleaned-up titles and a single selected
 * position. The selected item is drawn enlarged and raised, with its indicator shown and its dark
 * overlay hidden. Selection changes are sent as a "selection" payload, so only the styling is
 * rebound, not the poster or title. The attached RecyclerView is kept so that notifications raised
 * while it is computing a layout can be posted to run afterwards.
 */
package app.core;

import com.bumptech.glide.RequestBuilder;

import kotlin.jvm.functions.Function0;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class FilmPosterAdapter extends RecyclerView.Adapter {
    public final List items;
    /**
     * -1 means no item is selected.
     */
    public int selectedPosition;
    public final BinaryFunction selectionCallback;
    public final Function0 clickHandler;
    public final ValueFunction focusStyle;
    public RecyclerView recyclerView;
    public final ValueFunction imageLoader;
    public final int visibleCount;

    public FilmPosterAdapter(ArrayList arr, VodUiUpdater vodUiUpdater, VisibilityTracker imageLoader, ListenerFactory listenerFactory, VisibilityTracker focusStyle) {
        this.items = arr;
        this.selectionCallback = vodUiUpdater;
        this.imageLoader = imageLoader;
        this.clickHandler = listenerFactory;
        this.focusStyle = focusStyle;
        this.visibleCount = 7;
        this.selectedPosition = -1;
        // Stable ids come from Film.getId, so RecyclerView can match holders to films across data
        // changes.
        setHasStableIds(true);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, so it uses the parent's layout params and is added to
        // the view tree by RecyclerView.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(LayoutIds2.item_search_film_poster, parent, false);
        return new SearchResultViewHolder(itemView);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SearchResultViewHolder viewHolder = (SearchResultViewHolder) holder;
        // Glide loads the poster with DiskCacheStrategy.ALL, shows the system gallery icon while
        // loading and a report icon on failure.
        Film item = (Film) this.items.get(position);

        ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) com.bumptech.glide.Glide.with(viewHolder.itemView.getContext()).load(item.getPosterUrl())
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)).placeholder(android.R.drawable.ic_menu_gallery)).error(android.R.drawable.ic_menu_report_image))
                .into(viewHolder.posterImage);

        // Strip a language tag such as (TR) and put its converted code in front of the title
        String title = item.getTitle();
        // Compiled on every bind and matched case-insensitively. Only the first tag found from
        // index 0 is used. For example, "Dune (tr) 4k" gives group "tr", which is uppercased to
        // "TR" for countryFlagEmoji and leaves "Dune  4k" after removal and trimming.
        Pattern quantifier = Pattern.compile("\\((TR|DE|EN|FR|IT|ES|RU|US|UK|JP|KR|CN|IN|BR|MX|AR|NL|SE|NO|DK|FI|PL|GR|PT|CZ|HU|TRSUB)\\)",
                Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
        Matcher matcher = quantifier.matcher(title);
        RegexMatch range = UiUtils.findMatchAt(matcher, 0, title);
        if (range != null) {
            String flag = AppUtils3.countryFlagEmoji(((String) ((List) range.getGroupValues()).get(1)).toUpperCase(Locale.ROOT));
            String clean = StringUtils2.trim(StringUtils3.replace(title, false, range.matcher.group(), "")).toString();
            // If no flag is produced, the cleaned title is used without a prefix.
            title = flag.length() > 0 ? StringUtils.concat(flag, " ", clean) : clean;
        }
        // Tracing on, "Dune  4k" becomes "Dune   4K" here and collapses to "Dune 4K" at the
        // whitespace step.
        title = StringUtils3.replace(title, true, "4k", " 4K");
        title = StringUtils3.replace(title, true, "fhd", " FHD");
        title = StringUtils3.replace(title, true, "hevc", "");
        title = TvHelpers.fixTurkishMojibake(StringUtils3.replace(title, true, "h.265", ""));
        // Collapses the runs of spaces left by the inserts and removals above before the final
        // trim.
        title = Pattern.compile("\\s+").matcher(title).replaceAll(" ");
        title = StringUtils2.trim(title).toString();
        title = TvHelpers.removeDuplicateEpisodeLabel(title);

        viewHolder.titleText.setText(title);

        // Both the full bind and the payload bind derive the style from selectedPosition, so they
        // always agree.
        boolean isSelected = position == this.selectedPosition;
        applySelectionStyle(viewHolder, isSelected);

        // A recycled view may still be running an animation from its previous item.
        viewHolder.itemView.clearAnimation();

        // Each listener gets the holder, this adapter and the bound film.
        viewHolder.itemView.setOnClickListener(new ClickHandler3(viewHolder, this, item, 4));

        viewHolder.itemView.setOnFocusChangeListener(new FocusChangeHandler(viewHolder, this, item, 5));

        viewHolder.itemView.setOnKeyListener(new RemoteKeyListener(viewHolder, this, item, 0));

        // Focusable in touch mode as well, so the focus-change and key listeners also work outside
        // touch navigation.
        viewHolder.itemView.setFocusable(true);
        viewHolder.itemView.setFocusableInTouchMode(true);
    }

    /**
     * Selected items are scaled 1.10 and raised with translationZ and elevation of 30 so they draw
     * above their neighbours. Unselected items are reset to 1.0 and 0.
     */
    public static void applySelectionStyle(SearchResultViewHolder holder, boolean isSelected) {
        holder.itemView.setScaleX(isSelected ? 1.10f : 1.0f);
        holder.itemView.setScaleY(isSelected ? 1.10f : 1.0f);
        holder.itemView.setTranslationZ(isSelected ? 30f : 0f);
        holder.itemView.setElevation(isSelected ? 30f : 0f);

        holder.selectedIndicator.setVisibility(isSelected ? View.VISIBLE : View.GONE);
        holder.darkOverlay.setVisibility(isSelected ? View.GONE : View.VISIBLE);
    }

    @Override
    public final int getItemCount() { return this.items.size(); }

    @Override
    public final long getItemId(int position) {
        // Positions outside the list return -1 rather than throwing.
        if (position >= 0 && position < this.items.size()) {
            return ((Film) this.items.get(position)).getId();
        }
        return -1;
    }

    @Override
    public final void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Kept for setSelectedPosition and cleared on detach.
        this.recyclerView = recyclerView;
    }

    @Override
    public final void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = null;
        super.onDetachedFromRecyclerView(recyclerView);
    }

    /**
     * Setting the same position does nothing. Otherwise the previous and the new item are each
     * rebound with the "selection" payload; for example, moving from 2 to 5 restyles only those
     * two. RecyclerView rejects change notifications while it is computing a layout, so in that
     * state the notification is posted to run later.
     */
    public final void setSelectedPosition(int position) {
        if (this.selectedPosition == position) return;
        int previous = this.selectedPosition;
        this.selectedPosition = position;
        if (previous != -1) {
            RecyclerView recyclerView = this.recyclerView;
            if (recyclerView == null || !recyclerView.isComputingLayout()) {
                notifyItemChanged(previous, "selection");
            } else {
                recyclerView.post(new PostRunnable(this, previous, 7));
            }
        }
        if (position != -1) {
            RecyclerView recyclerView2 = this.recyclerView;
            if (recyclerView2 == null || !recyclerView2.isComputingLayout()) {
                notifyItemChanged(position, "selection");
            } else {
                recyclerView2.post(new PostRunnable(this, position, 7));
            }
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        SearchResultViewHolder searchResultViewHolder = (SearchResultViewHolder) holder;
        // If any payload is "selection", the bind only restyles. Otherwise it falls through to the
        // full two-argument bind.
        if (payloads.contains("selection")) {
            applySelectionStyle(searchResultViewHolder, position == this.selectedPosition);
        } else {
            super.onBindViewHolder(searchResultViewHolder, position, payloads);
        }
    }
}
