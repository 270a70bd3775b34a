/*
 * Backs a TV RecyclerView in one of two modes, fixed by the constructor used: mode 0 shows the
 * categories in items as single-line text rows, and mode 1 shows poster cards for the Film entries
 * held in selection. In mode 0, setSelection moves the highlighted category and refreshes only the
 * old and new rows with a "selection" payload, and onBindViewHolder restyles each row by comparing
 * its id with selection. In mode 1, the item count and stable ids come from the selection list,
 * and focusIndex marks the focused position. Poster images beyond the first fifteen positions wait
 * until the card has focus.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renmerix.mooda.tv.R;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/** RecyclerView adapter for either a category list (mode 0) or a grid of movie posters (mode 1). */
public final class MediaAdapter extends RecyclerView.Adapter {
    /**
     * Chosen by the constructor: 0 for category rows, 1 for posters; every switch below treats any
     * value other than 0 as the poster mode, except getItemId, which matches 1 exactly.
     */
    public final int mode;
    /**
     * In mode 0 a List of Category, read by position in onBindViewHolder and scanned by
     * setSelection; in mode 1 it is only stored here.
     */
    public final Object  items;
    /**
     * Listener supplied by the caller; it is stored here and not invoked anywhere in this class.
     */
    public final kotlin.jvm.functions.Function2 onSelectionChanged;
    /**
     * Mode 0 holds the selected category id, null until setSelection. Mode 1 holds the list of
     * Film items actually shown.
     */
    public Serializable  selection;
    /**
     * Starts at -1 in both modes; in mode 1 it is compared with the bound position to mark the
     * focused card, and in mode 0 it becomes the next-focus-up id of the first row.
     */
    public int focusIndex;

    /**
     * Poster mode: selection starts as an empty list, so the item count is 0 until that list is
     * filled, and stable ids are turned on so RecyclerView can key cards by Film id.
     */
    public MediaAdapter(DeleteMessageCallback items, VodUiUpdater listener) {
        this.mode = 1;
        this.items = items;
        this.onSelectionChanged = listener;

        this.selection = new ArrayList();
        this.focusIndex = -1;
        this.setHasStableIds(true);
    }

    public void setSelection(String slug) {
        // Only valid in mode 0, where selection holds a String id; in mode 1 this cast fails.
        // Returns early when the id is unchanged, so no rows are refreshed.
        if (ObjectUtils.equal((String) this.selection, slug)) return;

        List items = (List) this.items;

        // Finds the row of the current selection; oldIndex ends at -1 when no category matches,
        // including while selection is still null.
        int oldIndex = 0;

        Iterator iterator = items.iterator();
        while (true) {
            if (!iterator.hasNext()) {
                oldIndex = -1;
                break;
            }

            if (ObjectUtils.equal(((Category) iterator.next()).getId(), (String) this.selection)) break;
            oldIndex++;
        }

        // Stored before notifying, so rows rebound for the payloads below already see the new id.
        this.selection = slug;

        int newIndex = -1;
        int index = 0;

        for (Category category : (List<Category>) items) {
            if (ObjectUtils.equal(category.getId(), slug)) {
                newIndex = index;
                break;
            }

            index++;
        }

        // Example: ids [a, b, c], selection "a", setSelection("c") gives oldIndex 0 and newIndex
        // 2, so rows 0 and 2 rebind and row 1 does not.
        if (oldIndex >= 0) {
            this.notifyItemChanged(oldIndex, "selection");
        }

        if (newIndex >= 0 && newIndex != oldIndex) {
            this.notifyItemChanged(newIndex, "selection");
        }
    }

    @Override
    public final int getItemCount() {
        switch(mode) {
            case 0:
                return ((List)items).size();
            default:
                // Poster count comes from the selection list, not from items.
                return ((ArrayList)selection).size();
        }
    }

    @Override
    public long getItemId(int position) {
        switch(mode) {
            case 1:
                // Uses the Film id as the stable id; mode 0 falls through to the default, which
                // reports no stable id.
                return ((Film)((ArrayList)selection).get(position)).getId();
            default:
                return super.getItemId(position);
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch(mode) {
            case 0: {
                TextViewHolder textHolder = (TextViewHolder) holder;

                // getOrNull leaves an out-of-range position unbound rather than throwing.
                Category category = (Category) ListUtils.getOrNull(position, (List) this.items);
                if (category != null) {
                    String rawTitle = TvHelpers.fixTurkishMojibake(category.getCategoryTitle());
                    Set words = TitleCleaner.STOP_WORDS;

                    String trimmedTitle = StringUtils2.trim(rawTitle.toString()).toString();

                    DeleteMessageCallback formatter = new DeleteMessageCallback(Locale.ROOT, 3);

                    String cleanedTitle = TitleCleaner.wordPattern.transformMatches(trimmedTitle, formatter);

                    TextView textView = textHolder.textView;
                    textView.setText(cleanedTitle);
                    // The spoken description keeps the untransformed category title, while the
                    // visible text is the cleaned one.
                    textView.setContentDescription(category.getCategoryTitle());

                    // Only the first row gets an explicit up-focus target; other rows get -1,
                    // which is View.NO_ID.
                    textView.setNextFocusUpId(position == 0 ? this.focusIndex : -1);
                    // Selected state is set first because the typeface and alpha below read
                    // isSelected; bold when selected, and dimmed to 0.82 unless selected or
                    // focused.
                    textView.setSelected(ObjectUtils.equal(category.getId(), (String) this.selection));
                    textView.setTypeface(null, textView.isSelected() ? 1 : 0);
                    textView.setAlpha(textView.isSelected() || textView.hasFocus() ? 1.0f : 0.82f);

                    textView.setOnFocusChangeListener(new ItemFocusListener(6, this, textHolder));
                    textView.setOnClickListener(new ClickHandler(6, this, textHolder));
                    textView.setOnKeyListener(new RemoteKeyListener2(1, textHolder, this));
                }
            }
            break;

            default:
                PosterViewHolder posterHolder = (PosterViewHolder) holder;
                Film movie = (Film) ((ArrayList)selection).get(position);

                // Posters past the first rows are only loaded once the item gains focus
                boolean shouldLoadPoster = !((position >= 15) && !posterHolder.itemView.hasFocus());
                // Example: position 20 without focus shows the placeholder, while position 3
                // always loads its image.
                boolean isFocused = position == this.focusIndex;

                String title = movie.getName();
                posterHolder.posterTitle.setText(title);

                StringBuilder sb = new StringBuilder();
                try {
                    // added is read as Unix seconds and scaled to milliseconds; a null or
                    // non-numeric value throws NumberFormatException and the fallback year string
                    // is used.
                    Date date = new Date(Long.parseLong(movie.getAdded()) * 1000);
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy", Locale.getDefault());
                    sb.append(sdf.format(date));
                } catch (Exception e) { sb.append("2024"); } // Fallback if added date/year is weird

                // 4K is checked before HD, so a name containing both yields only " • 4K"; e.g. a
                // 4K name with extension "mkv" gives "<year> • 4K • MKV".
                if (StringUtils2.contains(movie.getName(), "4K", true)) {
                    sb.append(" • 4K");
                } else if (StringUtils2.contains(movie.getName(), "HD", true)) {
                    sb.append(" • HD");
                }

                String subText = " • " + movie.getContainerExtension().toUpperCase(Locale.ROOT);
                sb.append(subText);

                String meta = sb.toString();
                posterHolder.posterMeta.setText(meta);

                boolean isTR = StringUtils2.contains(movie.getName(), "(TR)", true);

                if (isTR) {
                    posterHolder.turkishFlag.setVisibility(View.VISIBLE);
                } else {
                    posterHolder.turkishFlag.setVisibility(View.GONE);
                }

                String rating = movie.getRating();
                // Only the literal "0" is hidden; values such as "0.0" are still shown.
                if (rating != null && !rating.isEmpty() && !rating.equals("0")) {
                    posterHolder.posterRating.setVisibility(View.VISIBLE);
                    posterHolder.posterRating.setText("⭐ " + rating);
                } else {
                    posterHolder.posterRating.setVisibility(View.GONE);
                }

                if (shouldLoadPoster && (movie.getPosterUrl() != null && !movie.getPosterUrl().isEmpty())) {
                    String posterUrl = movie.getPosterUrl();
                    AppUtils3.checkNotNull(posterUrl);
                    posterHolder.loadPoster(posterUrl);
                } else {
                    // Unloaded cards get the placeholder drawable plus a focus listener that
                    // replaces the one set in onCreateViewHolder.
                    posterHolder.posterImage.setImageResource(R.drawable.bg_channel_item);
                    holder.itemView.setOnFocusChangeListener(new ItemFocusListener(9, movie, posterHolder));
                }

                posterHolder.setFocused(isFocused);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch(mode) {
            case 0: {
                Context context = parent.getContext();
                TextView view = new TextView(context);
                AppUtils3.checkNotNull(context);
                // -1 is MATCH_PARENT, so each row spans the list width at a fixed 40dp height.
                view.setLayoutParams(new RecyclerView.LayoutParams(-1, AppHelper.dpToPx(40, context)));

                view.setGravity(16);
                view.setPadding(AppHelper.dpToPx(12, context), 0, AppHelper.dpToPx(8, context), 0);
                view.setTextSize(13f);

                view.setTextColor(-1);

                view.setIncludeFontPadding(false);
                view.setMaxLines(1);
                view.setEllipsize(TextUtils.TruncateAt.END);
                // Focusable in touch mode as well, so rows can take D-pad focus and show the
                // selector background.
                view.setFocusable(true);
                view.setFocusableInTouchMode(true);
                view.setClickable(true);

                view.setBackground(AppHelper.createButtonSelector(context));
                return new TextViewHolder(view);
            }
            default:
                View view2 = LayoutInflater.from(parent.getContext())
                        .inflate(LayoutIds2.item_netflix_poster, parent, false);
                AppUtils3.checkNotNull(view2);
                PosterViewHolder holder = new PosterViewHolder(view2);

                // Each card renders into a hardware layer.
                holder.itemView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                // Click and focus listeners are attached once per holder here, not on every bind.
                holder.itemView.setOnClickListener(new ClickHandler(16, holder, this));
                holder.itemView.setOnFocusChangeListener(new ItemFocusListener(8, holder, this));
                return holder;
        }
    }

    // Constructor for the category list
    public MediaAdapter(ArrayList categories, kotlin.jvm.functions.Function2 listener) {
        // Category mode: selection stays null until setSelection, and stable ids are not enabled.
        this.mode = 0;
        this.items = categories;
        this.onSelectionChanged = listener;
        this.focusIndex = -1;
    }
}
