/*
 * Pages through a series' seasons, one page per season, where each page holds a horizontal list of
 * every episode of every season, merged into one flat list. The constructor builds that flat list
 * and records where each season begins in it. onCreateViewHolder resizes views for phone layouts.
 * onBindViewHolder fills a page, picks its starting episode through indexOfSeason, and attaches an
 * EpisodeAdapter with its scroll and focus helpers. bindSelectedEpisode records the current season
 * and episode, which indexOfSeason later reads, and off TV it hands a header summary to
 * infoCallback. scrollWhenReady keeps retrying until the page exists, and it drops any request
 * whose token no longer equals requestToken.
 */
package app.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renmerix.mooda.tv.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The adapter is raw-typed, so each callback casts its holder to ItemHolder2 and list elements to
 * Season or EpisodeItem.
 */
public final class SeasonPagerAdapter extends RecyclerView.Adapter {
    public final int textColor;
    public final List seasons;
    public final Map episodesBySeason;
    public final Series series;
    public final Histogram episodeListener;
    public final ValueFunction onSeasonSelected;
    public final RecyclerView pager;
    public final ValueFunction onPageChanged;
    /**
     * Episodes of every kept season in one sequence, each wrapped as an EpisodeItem with its
     * season number; every page's episode list is backed by this same list.
     */
    public final ArrayList flatEpisodes = new ArrayList();
    /**
     * Maps a season number to the flat index of its first episode; insertion order follows the
     * sorted season keys.
     */
    public final LinkedHashMap seasonStartIndices = new LinkedHashMap();
    /**
     * Together with currentEpisodeId, this remembers the last selected episode so indexOfSeason
     * can return to it; both are set in bindSelectedEpisode.
     */
    public Integer currentSeason = null;
    public String currentEpisodeId = null;
    /**
     * Starts as the episode id given to the constructor; scrollWhenReady clears it once it has
     * scrolled to that episode.
     */
    public String pendingEpisodeId;
    /**
     * scrollWhenReady and the runnable it posts act only while their token still equals this
     * value.
     */
    public long requestToken;
    public final ValueFunction infoCallback;

    public SeasonPagerAdapter(Series series, List seasons, Map episodesBySeason, Histogram episodeListener, int textColor, String str, ValueFunction valueFunction, ValueFunction valueFunction2, RecyclerView pager, ValueFunction valueFunction3) {
        this.series = series;
        this.seasons = seasons;
        this.episodesBySeason = episodesBySeason;
        this.episodeListener = episodeListener;
        this.textColor = textColor;
        this.onSeasonSelected = valueFunction;
        this.onPageChanged = valueFunction2;
        this.pager = pager;
        this.infoCallback = valueFunction3;
        this.pendingEpisodeId = str;
        this.currentEpisodeId = str;
        // The TreeMap copy fixes the order in which seasons are appended, using SortComparator(2)
        // on the season keys, and leaves the caller's map as it was.
        SortComparator seasonComparator = new SortComparator(2);
        TreeMap<String, List<ApiItem>> sortedEpisodes = new TreeMap<String, List<ApiItem>>(seasonComparator);
        sortedEpisodes.putAll(episodesBySeason);
        for (Map.Entry entry : sortedEpisodes.entrySet()) {
            String seasonKey = (String) entry.getKey();
            List episodes = (List) entry.getValue();
            AppUtils3.checkNotNull(seasonKey);
            // A key that does not parse as an integer becomes 0, and any season at 0 or below is
            // skipped, so its episodes never enter the flat list and it gets no start index. For
            // example, keys "0", "1" and "x" keep only season 1.
            Integer parsed = NumberParser.toIntOrNull(seasonKey);
            int seasonNumber;
            if (parsed != null) {
                seasonNumber = parsed;
            } else {
                seasonNumber = 0;
            }
            if (seasonNumber <= 0) {
                continue;
            }
            // The start index is the flat size before this season's episodes are added. For
            // example, season 1 with 3 episodes and then season 2 with 2 gives {1=0, 2=3} and a
            // flat size of 5.
            this.seasonStartIndices.put(Integer.valueOf(seasonNumber), Integer.valueOf(this.flatEpisodes.size()));
            List episodesAsMutable = episodes;
            AppUtils3.checkNotNull(episodesAsMutable);
            // Episodes within a season are ordered by SortComparator(1) before they are appended.
            for (ApiItem episode : (List<ApiItem>) ListUtils.sortedWith(episodesAsMutable, new SortComparator(1))) {
                this.flatEpisodes.add(new EpisodeItem(seasonNumber, episode));
            }
        }
        // Logs at error level on every construction.
        Log.e("SEASON_PAGER", "Built flat list: " + this.flatEpisodes.size() + " episodes, seasonStartIndices=" + this.seasonStartIndices);
    }

    /**
     * Fills the title and description views; a null title is normalized as "", and a missing info
     * or plot leaves the description empty.
     */
    public final void bindEpisodeText(ItemHolder2 holder, ApiItem episode) {
        String str;
        Context context = holder.itemView.getContext();
        String title = episode.getTitle();
        String normalizeEpisodeTitle = EpisodeAdapter.normalizeEpisodeTitle(title == null ? "" : title, this.series.getName(), context.getString(R.string.episode_label), episode.getEpisodeNum());
        TextView textView = holder.selectedEpisodeTitle;
        textView.setText(normalizeEpisodeTitle);
        EpisodeInfo info = episode.getInfo();
        if (info == null || (str = info.getPlot()) == null) {
            str = "";
        }
        TextView textView2 = holder.selectedEpisodeDesc;
        textView2.setText(str);
    }

    @Override
    public final int getItemCount() {
        // One page per season, so an empty season list gives no pages.
        return this.seasons.isEmpty() ? 0 : this.seasons.size();
    }

    /**
     * Returns the flat index to start a season page at. This is the remembered episode when it
     * belongs to this season, otherwise the season's first episode, or 0 when the season has no
     * start index (for example, one skipped for being 0 or below).
     */
    public final int indexOfSeason(int seasonNumber) {
        ArrayList episodes = this.flatEpisodes;
        String selectedEpisodeId = this.currentEpisodeId;
        if (selectedEpisodeId != null) {
            String str = !StringUtils3.isBlank(selectedEpisodeId) ? selectedEpisodeId : null;
            if (str != null) {
                Integer selectedSeasonNumber = this.currentSeason;
                // The remembered episode counts only if its season matches, so another season's
                // selection is never reused here.
                if (selectedSeasonNumber != null && selectedSeasonNumber.intValue() == seasonNumber) {
                    Iterator iterator = episodes.iterator();
                    int matchIndex = 0;
                    while (true) {
                        if (iterator.hasNext()) {
                            EpisodeItem item = (EpisodeItem) iterator.next();
                            // Both the season and the id must match, so the search finds the
                            // remembered episode only within this season's run of the flat list.
                            if (item.season == seasonNumber && ObjectUtils.equal(item.episode.getId(), str)) {
                                break;
                            }
                            matchIndex++;
                        } else {
                            matchIndex = -1;
                            break;
                        }
                    }
                    if (matchIndex != -1) {
                        return matchIndex;
                    }
                }
            }
        }
        Integer startIndex = (Integer) this.seasonStartIndices.get(Integer.valueOf(seasonNumber));
        return startIndex != null ? startIndex.intValue() : 0;
    }

    public final void requestFocusWithRetry(RecyclerView recyclerView, int startIndex, int remainingRetries) {
        Context context = recyclerView.getContext();
        // Detect a TV device once and cache the result
        Boolean cachedFlag = AppHelper.cachedIsTelevision;
        boolean isTelevision;
        if (cachedFlag != null) {
            isTelevision = cachedFlag;
        } else {
            PackageManager packageManager = context.getPackageManager();
            // The mask 15 picks the UI mode type out of uiMode, and type 4 is television; any of
            // the three system features also counts. The result is cached in
            // AppHelper.cachedIsTelevision, which bindSelectedEpisode reads as well.
            isTelevision = (context.getResources().getConfiguration().uiMode & 15) == 4
                    || packageManager.hasSystemFeature("android.hardware.type.television")
                    || packageManager.hasSystemFeature("android.software.leanback")
                    || packageManager.hasSystemFeature("android.software.leanback_only");
            AppHelper.cachedIsTelevision = isTelevision;
        }
        // Focus is requested only on TV devices.
        if (!isTelevision) {
            return;
        }
        // The holder is missing until the list has laid out that position, which is why the retry
        // below exists.
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(startIndex);
        View view = holder != null ? holder.itemView : null;
        if (view != null) {
            view.requestFocus();
        } else if (remainingRetries >= 5) {
        } else {
            // The delay grows with the count: 0 gives 40 ms, 1 gives 80, 2 gives 140, and 3 or 4
            // give 220.
            long delayMillis = remainingRetries != 0 ? remainingRetries != 1 ? remainingRetries != 2 ? 220L : 140L : 80L : 40L;
            recyclerView.postDelayed(new TaskRunnable3(recyclerView, startIndex, this, remainingRetries), delayMillis);
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        int startIndex;
        ItemHolder2 holder = (ItemHolder2) viewHolder;
        List seasons = this.seasons;
        if (seasons.isEmpty()) {
            return;
        }
        // Reducing the position modulo the season count maps any index onto a season; with 3
        // seasons, position 4 shows the season at index 1.
        int seasonIndex = position % seasons.size();
        Season season = (Season) ListUtils.getOrNull(seasonIndex, seasons);
        if (season == null) {
            return;
        }
        int weakWidth = season.getSeasonNumber();
        // A season number of 0 is replaced by the first run of digits in the season name. For
        // example, a name ending in "3" gives 3, and a name without digits gives the page's index
        // plus one.
        if (weakWidth == 0) {
            java.util.regex.Pattern pattern = java.util.regex.Pattern.compile("(\\d+)");
            String weakWidth2 = season.getName();
            if (weakWidth2 == null) {
                weakWidth2 = "";
            }
            RegexMatch match = UiUtils.findMatchAt(pattern.matcher(weakWidth2), 0, weakWidth2);
            if (match != null) {
                String weakHeight2 = match.getGroupValues().get(1);
                Integer voice = weakHeight2 != null ? NumberParser.toIntOrNull(weakHeight2) : null;
                // A digit run that does not parse as an int also falls back to index plus one.
                weakWidth = voice != null ? voice.intValue() : seasonIndex + 1;
            } else {
                weakWidth = seasonIndex + 1;
            }
        }
        // scrollWhenReady reads this derived number back from the holder to pick the season to
        // scroll to.
        holder.seasonNumber = weakWidth;
        Context context = holder.itemView.getContext();
        String episodeCountText = context.getString(R.string.season_label);
        String title = season.getName();
        String label = title != null ? title : "";
        // A positive number gives a label like "2. " followed by the localized season label. A
        // negative number falls back to digits in the name, or to "1. ".
        if (weakWidth > 0) {
            label = weakWidth + ". " + episodeCountText;
        } else {
            RegexMatch labelMatch = UiUtils.findMatchAt(java.util.regex.Pattern.compile("(\\d+)").matcher(label), 0, label);
            if (labelMatch != null) {
                label = StringUtils.concat(labelMatch.matchResult.group(), ". ", episodeCountText);
            } else {
                label = "1. " + episodeCountText;
            }
        }
        TextView textView = holder.seasonTitle;
        textView.setText(label);
        // The counter shows the page's place among all seasons, such as "2 / 5".
        String counter = (seasonIndex + 1) + " / " + seasons.size();
        TextView textView2 = holder.seasonCounter;
        textView2.setText(counter);
        // The count is looked up by the season's own number first and then by the derived number,
        // so a season stored under its parsed name digits still shows a count.
        List list = (List) this.episodesBySeason.get(String.valueOf(season.getSeasonNumber()));
        int episodeCount;
        if (list != null) {
            episodeCount = list.size();
        } else {
            List list2 = (List) this.episodesBySeason.get(String.valueOf(weakWidth));
            if (list2 != null) {
                episodeCount = list2.size();
            } else {
                episodeCount = 0;
            }
        }
        TextView textView3 = holder.episodeCountBadge;
        // Visibility 0 shows the badge and 8 (GONE) removes it when the count is zero.
        if (episodeCount > 0) {
            String resolveViewDimension = context.getString(R.string.episodes_count, Integer.valueOf(episodeCount));
            textView3.setText(resolveViewDimension);
            textView3.setVisibility(0);
        } else {
            textView3.setVisibility(8);
        }
        int color = this.textColor;
        textView.setTextColor(color);
        TextView textView5 = holder.selectedEpisodeTitle;
        textView5.setTextColor(color);
        textView2.setTextColor(color);
        // The default badge background has a 4 dp corner radius and a 1 dp outline in the text
        // color, with sizes computed from the display density.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.parseColor("#80000000"));
        gradientDrawable.setCornerRadius(4 * holder.itemView.getContext().getResources().getDisplayMetrics().density);
        gradientDrawable.setStroke((int) (1 * holder.itemView.getContext().getResources().getDisplayMetrics().density), color);
        textView3.setBackground(gradientDrawable);
        Context itemViewContext = holder.itemView.getContext();
        AppUtils3.checkNotNull(itemViewContext);
        boolean isGlossyTvMode = AppHelper.isGlossyTvMode(itemViewContext);
        RecyclerView recyclerView = holder.recyclerView;
        // Glossy TV mode overrides the default styling with larger text, fixed paddings and its
        // own badge background.
        if (isGlossyTvMode) {
            // Sizes in this block pass through DpToPxConverter before they are applied.
            DpToPxConverter convert = new DpToPxConverter(itemViewContext, 2);
            ViewGroup viewGroup = (ViewGroup) holder.itemView.findViewById(ViewIds.seasonPageContent);
            if (viewGroup != null) {
                viewGroup.setPadding(0, ((Number) convert.invoke(12)).intValue(), 0, ((Number) convert.invoke(18)).intValue());
            }
            ViewGroup viewGroup2 = (ViewGroup) holder.itemView.findViewById(ViewIds.seasonHeader);
            if (viewGroup2 != null) {
                viewGroup2.setPadding(((Number) convert.invoke(56)).intValue(), ((Number) convert.invoke(8)).intValue(), ((Number) convert.invoke(56)).intValue(), ((Number) convert.invoke(10)).intValue());
            }
            textView.setTextSize(18.0f);
            textView.setLetterSpacing(0.06f);
            textView.setTypeface(null, 1);
            textView5.setTextSize(26.0f);
            // -1 is opaque white as an ARGB int.
            textView5.setTextColor(-1);
            textView5.setLetterSpacing(-0.015f);
            textView5.setMaxLines(2);
            textView5.setEllipsize(TextUtils.TruncateAt.END);
            TextView textView4 = holder.selectedEpisodeDesc;
            textView4.setTextSize(14.0f);
            textView4.setTextColor(-3090462);
            textView4.setMaxLines(3);
            textView4.setLineSpacing(((Number) convert.invoke(2)).intValue(), 1.0f);
            textView2.setTextSize(12.0f);
            textView2.setLetterSpacing(0.08f);
            textView2.setTextColor(-4011562);
            textView3.setTextSize(11.0f);
            textView3.setPadding(((Number) convert.invoke(11)).intValue(), ((Number) convert.invoke(5)).intValue(), ((Number) convert.invoke(11)).intValue(), ((Number) convert.invoke(5)).intValue());
            GradientDrawable gradientDrawable2 = new GradientDrawable();
            gradientDrawable2.setCornerRadius(((Number) convert.invoke(10)).intValue());
            gradientDrawable2.setColor(-1373953232);
            gradientDrawable2.setStroke(((Number) convert.invoke(1)).intValue(), ColorUtils.withAlpha(color, 95));
            textView3.setBackground(gradientDrawable2);
            // The episode list gets a fixed height. Clipping is turned off so episode cards can
            // draw past the padding and the list bounds.
            ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
            layoutParams.height = ((Number) convert.invoke(270)).intValue();
            recyclerView.setLayoutParams(layoutParams);
            recyclerView.setPadding(((Number) convert.invoke(56)).intValue(), 0, ((Number) convert.invoke(56)).intValue(), ((Number) convert.invoke(8)).intValue());
            recyclerView.setClipChildren(false);
            recyclerView.setClipToPadding(false);
        }
        ArrayList flatEpisodes = this.flatEpisodes;
        // With no episodes, the adapter is removed and no start position, listener or focus task
        // is set up for this page.
        if (flatEpisodes.isEmpty()) {
            recyclerView.setAdapter(null);
            return;
        }
        holder.itemView.getContext();
        // Orientation 0 is horizontal, not reversed.
        recyclerView.setLayoutManager(new LinearLayoutManager(holder.itemView.getContext(), 0, false));
        if (!AppHelper.isPhoneMode(holder.itemView.getContext()) && !AppHelper.isGlossyTvMode(holder.itemView.getContext())) {
            // Holders are recycled, so the callback is cleared explicitly when neither phone nor
            // glossy TV mode applies.
            recyclerView.setChildDrawingOrderCallback(null);
        } else {
            // The focused episode is drawn last, so its raised card is not covered by its neighbours.
            final RecyclerView episodeList = recyclerView;
            // For example, with 5 children and child 1 focused, drawing positions 0 to 4 map to
            // children 0, 2, 3, 4 and then 1. Without a focused child, the order is unchanged.
            recyclerView.setChildDrawingOrderCallback((childCount, drawingPosition) -> {
                View focused = episodeList.getFocusedChild();
                int focusedIndex = focused != null ? episodeList.indexOfChild(focused) : -1;
                if (focusedIndex < 0) {
                    return drawingPosition;
                }
                if (drawingPosition == childCount - 1) {
                    return focusedIndex;
                }
                return drawingPosition >= focusedIndex ? drawingPosition + 1 : drawingPosition;
            });
        }
        // One flag object is shared by the focus callback and the scroll listener created below.
        BooleanHolder booleanHolder = new BooleanHolder();
        Series series = this.series;
        int seriesId = series.getSeriesId();
        String name = series.getName();
        // The season's cover is used when present, otherwise the series cover.
        String cover = season.getCover();
        if (cover == null) {
            cover = series.getCover();
        }
        ClickHandler4 clickHandler4 = new ClickHandler4(this, 0);
        ClickHandler4 alternateClickHandler = new ClickHandler4(this, 1);
        Histogram watchCacheManager = this.episodeListener;
        int textColor = this.textColor;
        // Every page's adapter receives the whole flat list, so each page can scroll into episodes
        // of other seasons.
        EpisodeAdapter episodeAdapter = new EpisodeAdapter(seriesId, name, flatEpisodes, cover, watchCacheManager, textColor, clickHandler4, alternateClickHandler);
        recyclerView.setAdapter(episodeAdapter);
        final EpisodeAdapter episodeAdapter2 = episodeAdapter;
        final SeasonPagerAdapter seasonPagerAdapter = this;
        episodeAdapter2.focusCallback = new MultiTask(booleanHolder, seasonPagerAdapter, holder, 15);
        episodeAdapter2.scrollJob = new CenterScrollHandler(this, holder, episodeAdapter2);
        recyclerView.setItemAnimator(null);
        flatEpisodes.size();
        // This index is the episode to show first on this page, from the remembered selection or
        // the season's start.
        int startIndex2 = indexOfSeason(weakWidth);
        if (flatEpisodes.size() > 1) {
            int weakHeight3 = flatEpisodes.size();
            // For more than one episode, the position is moved near the middle of the int range
            // while keeping it congruent to the index modulo the list size. For example, with 5
            // episodes and index 3, 1073741823 % 5 is 3, so the base is 1073741820 and the
            // position is 1073741823.
            startIndex = (1073741823 - (1073741823 % weakHeight3)) + startIndex2;
        } else {
            startIndex = startIndex2;
        }
        recyclerView.scrollToPosition(startIndex);
        // The adapter is told the large scroll position, while the text below is bound from the
        // raw flat index.
        episodeAdapter.onEpisodeSelected(startIndex);
        EpisodeItem out = (EpisodeItem) ListUtils.getOrNull(startIndex2, flatEpisodes);
        if (out != null) {
            bindEpisodeText(holder, out.episode);
        }
        episodeAdapter2.pendingJob = new CenterScrollHandler(holder, episodeAdapter2, this);
        // A recycled holder still carries the listener from its previous bind; removing it first
        // keeps listeners from piling up on one list.
        ScrollListener scrollListener = holder.scrollListener;
        if (scrollListener != null) {
            recyclerView.removeOnScrollListener(scrollListener);
        }
        CenterSnapScrollListener centerSnapScrollListener = new CenterSnapScrollListener(episodeAdapter, booleanHolder, this, holder);
        holder.scrollListener = centerSnapScrollListener;
        recyclerView.addOnScrollListener(centerSnapScrollListener);
        // With a single season, there is no page change to trigger focus, so on non-phone layouts
        // a task is posted once the list has laid out.
        if (seasons.size() == 1 && !AppHelper.isPhoneMode(holder.itemView.getContext())) {
            recyclerView.post(new DispatchTask(this, holder, startIndex, 10));
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_season_page, parent, false);
        AppUtils3.checkNotNull(view);
        Context context = view.getContext();
        AppUtils3.checkNotNull(context);
        // Layouts other than phone keep the inflated sizes.
        if (!AppHelper.isPhoneMode(context)) {
            return new ItemHolder2(this, view);
        }
        View rootView = view.getRootView();
        DimensionRange scaler = new DimensionRange(11, context, rootView);
        float weakWidth = AppHelper.getAvailableHeight(context, view.getRootView());
        // The density is held at 1 or more before dividing, so height in dp is never inflated by a
        // value below 1.
        float coerceAtLeast = kotlin.ranges.RangesKt.coerceAtLeast(context.getResources().getDisplayMetrics().density, 1.0f);
        float f = weakWidth / coerceAtLeast;
        // Compact layout for short screens (height below 480dp)
        boolean compactHeight = f < 480.0f;
        ViewGroup viewGroup = (ViewGroup) view.findViewById(ViewIds.seasonPageContent);
        if (viewGroup != null) {
            viewGroup.setPadding(viewGroup.getPaddingLeft(), scaler.resolveViewDimension(0.014f, 2.0f, 8.0f), viewGroup.getPaddingRight(), scaler.resolveViewDimension(0.01f, 2.0f, 6.0f));
        }
        ViewGroup viewGroup2 = (ViewGroup) view.findViewById(ViewIds.seasonHeader);
        if (viewGroup2 != null) {
            int resolveContextDimension = scaler.resolveContextDimension(0.036f, 10.0f, 34.0f);
            viewGroup2.setPadding(resolveContextDimension, viewGroup2.getPaddingTop(), resolveContextDimension, viewGroup2.getPaddingBottom());
        }
        // The header is hidden on phones even though its padding was just set.
        View findViewById = view.findViewById(ViewIds.seasonHeader);
        if (findViewById != null) {
            findViewById.setVisibility(8);
        }
        View spacer = view.findViewById(ViewIds.seasonFlexibleSpacer);
        if (spacer != null) {
            spacer.setVisibility(0);
            ViewGroup.LayoutParams layoutParams = spacer.getLayoutParams();
            LinearLayout.LayoutParams linearLayoutParams = layoutParams instanceof LinearLayout.LayoutParams ? (LinearLayout.LayoutParams) layoutParams : null;
            if (linearLayoutParams != null) {
                // On short screens the spacer gets a small fixed height. Otherwise, weight 1 with
                // height 0 lets it take the free vertical space.
                if (compactHeight) {
                    linearLayoutParams.height = scaler.resolveViewDimension(0.03f, 6.0f, 14.0f);
                    linearLayoutParams.weight = 0.0f;
                } else {
                    linearLayoutParams.height = 0;
                    linearLayoutParams.weight = 1.0f;
                }
                spacer.setLayoutParams(linearLayoutParams);
            }
        }
        RecyclerView recyclerView = (RecyclerView) view.findViewById(ViewIds.episodesRecyclerView);
        if (recyclerView != null) {
            ViewGroup.LayoutParams layoutParams2 = recyclerView.getLayoutParams();
            LinearLayout.LayoutParams linearLayoutParams2 = layoutParams2 instanceof LinearLayout.LayoutParams ? (LinearLayout.LayoutParams) layoutParams2 : null;
            if (linearLayoutParams2 != null) {
                // Height 0 with weight 1 makes the episode list fill what the other children of
                // the LinearLayout leave.
                linearLayoutParams2.height = 0;
                linearLayoutParams2.weight = 1.0f;
                recyclerView.setLayoutParams(linearLayoutParams2);
            }
            int resolveContextDimension2 = scaler.resolveContextDimension(0.036f, 10.0f, 34.0f);
            recyclerView.setPadding(resolveContextDimension2, recyclerView.getPaddingTop(), resolveContextDimension2, scaler.resolveViewDimension(0.014f, 2.0f, 8.0f));
        }
        TextView textView = (TextView) view.findViewById(ViewIds.seasonTitle);
        if (textView != null) {
            ViewGroup.LayoutParams layoutParams3 = textView.getLayoutParams();
            // Width -1 is MATCH_PARENT, so the single-line ellipsized title uses the full row;
            // unit 2 in setTextSize means scaled pixels.
            layoutParams3.width = -1;
            textView.setLayoutParams(layoutParams3);
            textView.setMaxLines(1);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setTextSize(2, scaler.resolveTextDimension(0.052f, 13.0f, 23.0f));
        }
        TextView textView2 = (TextView) view.findViewById(ViewIds.selectedEpisodeTitle);
        if (textView2 != null) {
            ViewGroup.LayoutParams layoutParams4 = textView2.getLayoutParams();
            layoutParams4.width = -1;
            textView2.setLayoutParams(layoutParams4);
            textView2.setMaxLines(1);
            textView2.setEllipsize(TextUtils.TruncateAt.END);
            textView2.setTextSize(2, scaler.resolveTextDimension(0.039f, 10.5f, 18.0f));
        }
        TextView textView3 = (TextView) view.findViewById(ViewIds.selectedEpisodeDesc);
        if (textView3 != null) {
            textView3.setTextSize(2, scaler.resolveTextDimension(0.03f, 8.5f, 14.0f));
        }
        TextView textView4 = (TextView) view.findViewById(ViewIds.selectedEpisodeDesc);
        if (textView4 != null) {
            // Short screens allow two lines of description instead of three.
            textView4.setMaxLines(compactHeight ? 2 : 3);
        }
        TextView textView5 = (TextView) view.findViewById(ViewIds.seasonCounter);
        if (textView5 != null) {
            textView5.setTextSize(2, scaler.resolveTextDimension(0.044f, 10.0f, 17.0f));
        }
        TextView textView6 = (TextView) view.findViewById(ViewIds.episodeCountBadge);
        if (textView6 != null) {
            textView6.setTextSize(2, scaler.resolveTextDimension(0.033f, 8.0f, 13.0f));
        }
        return new ItemHolder2(this, view);
    }

    /**
     * Scrolls the season page at startIndex to its chosen episode once that page's holder exists.
     * Each attempt carries the token it was started with.
     */
    public final void scrollWhenReady(int startIndex, boolean preferPendingEpisode, long requestToken) {
        // A call whose token is no longer current does nothing, so an older request cannot move
        // the list after a newer one.
        if (requestToken == this.requestToken) {
            RecyclerView recyclerView = this.pager;
            // If the pager has since been given another adapter, the request is dropped.
            if (recyclerView.getAdapter() == this) {
                List seasons = this.seasons;
                if (seasons.isEmpty()) {
                    return;
                }
                int targetPosition = startIndex % seasons.size();
                Season holderFocusView = (Season) ListUtils.getOrNull(targetPosition, seasons);
                if (holderFocusView == null) {
                    return;
                }
                // The holder is looked up at the raw position, while the season check above uses
                // the position reduced modulo the season count.
                RecyclerView.ViewHolder targetSeason = recyclerView.findViewHolderForAdapterPosition(startIndex);
                ItemHolder2 holder = targetSeason instanceof ItemHolder2 ? (ItemHolder2) targetSeason : null;
                if (holder == null) {
                    // Retries every 40 ms with no limit, for as long as the token and adapter
                    // still match.
                    recyclerView.postDelayed(() -> {
                        scrollWhenReady(startIndex, preferPendingEpisode, requestToken);
                    }, 40L);
                    return;
                }
                RecyclerView recyclerView2 = holder.recyclerView;
                RecyclerView.LayoutManager layoutManager = recyclerView2.getLayoutManager();
                LinearLayoutManager linearLayoutManager = layoutManager instanceof LinearLayoutManager ? (LinearLayoutManager) layoutManager : null;
                if (linearLayoutManager == null) {
                    return;
                }
                ArrayList flatEpisodes = this.flatEpisodes;
                if (flatEpisodes.isEmpty()) {
                    return;
                }
                // holder.seasonNumber holds the season number derived in onBindViewHolder, not an
                // episode index.
                int episodeIndex = holder.seasonNumber;
                int targetEpisodeIndex = -1;
                // The pending episode is searched for only within the holder's season; if it is
                // not found, the target comes from indexOfSeason.
                if (preferPendingEpisode) {
                    String pendingId = this.pendingEpisodeId;
                    if (pendingId != null) {
                        Iterator iterator = flatEpisodes.iterator();
                        int foundIndex = 0;
                        while (true) {
                            if (!iterator.hasNext()) {
                                break;
                            }
                            EpisodeItem item = (EpisodeItem) iterator.next();
                            if (item.season == episodeIndex && ObjectUtils.equal(item.episode.getId(), pendingId)) {
                                targetEpisodeIndex = foundIndex;
                                break;
                            } else {
                                foundIndex++;
                            }
                        }
                    }
                }
                int focusPosition = targetEpisodeIndex != -1 ? targetEpisodeIndex : indexOfSeason(episodeIndex);
                EpisodeItem currentEpisodeItem = (EpisodeItem) ListUtils.getOrNull(focusPosition, flatEpisodes);
                if (currentEpisodeItem != null) {
                    // Selecting the episode here updates currentSeason and currentEpisodeId before
                    // the scroll runs.
                    bindSelectedEpisode(holder, currentEpisodeItem.episode, currentEpisodeItem.season);
                }
                if (targetEpisodeIndex != -1) {
                    // Once found, the pending id is consumed, so later calls start from the
                    // remembered or first episode instead.
                    this.pendingEpisodeId = null;
                }
                int targetPosition2 = focusPosition;
                if (flatEpisodes.size() > 1) {
                    int count = flatEpisodes.size();
                    // The same centering formula as in onBindViewHolder, so the target keeps the
                    // flat index modulo the list size.
                    targetPosition2 = (1073741823 - (1073741823 % count)) + focusPosition;
                }
                RecyclerView.Adapter adapter = recyclerView2.getAdapter();
                // The scroll is posted together with the token and the adapter seen now.
                recyclerView2.post(new ScrollPositionRunnable(requestToken, this, recyclerView2, adapter, targetPosition2));
            }
        }
    }

    /**
     * Records the selected episode, refreshes the page's texts and badge, and off TV reports a
     * header summary through infoCallback.
     */
    public final void bindSelectedEpisode(ItemHolder2 holder, ApiItem episode, int seasonNumber) {
        int i;
        // These two fields make indexOfSeason return this episode the next time this season's page
        // is bound.
        currentSeason = seasonNumber;
        String episodeId = episode.getId();
        currentEpisodeId = episodeId;
        bindEpisodeText(holder, episode);
        String seasonText = holder.itemView.getContext().getString(R.string.season_label);
        holder.seasonTitle.setText(seasonNumber + ". " + seasonText);
        // The count is looked up only by the season number's string form; a missing entry hides
        // the badge.
        List list2 = (List) this.episodesBySeason.get(String.valueOf(seasonNumber));
        if (list2 != null) {
            i = list2.size();
        } else {
            i = 0;
        }
        int episodeCount = i;
        TextView textView = holder.episodeCountBadge;
        if (episodeCount > 0) {
            textView.setText(holder.itemView.getContext().getString(R.string.episodes_count, Integer.valueOf(episodeCount)));
            textView.setVisibility(0);
        } else {
            textView.setVisibility(8);
        }
        Context context = holder.itemView.getContext();
        // Detect a TV device once and cache the result
        Boolean isPhoneTV = AppHelper.cachedIsTelevision;
        if (isPhoneTV == null) {
            android.content.pm.PackageManager packageManager = context.getPackageManager();
            isPhoneTV = Boolean.valueOf((context.getResources().getConfiguration().uiMode & 15) == 4 || packageManager.hasSystemFeature("android.hardware.type.television") || packageManager.hasSystemFeature("android.software.leanback") || packageManager.hasSystemFeature("android.software.leanback_only"));
            AppHelper.cachedIsTelevision = isPhoneTV;
        }
        // On TV devices no header summary is sent.
        if (isPhoneTV.booleanValue()) {
            return;
        }
        Context ctx = holder.itemView.getContext();
        String seasonText2 = ctx.getString(R.string.season_label);
        String epLabel = ctx.getString(R.string.episode_label);
        String originalTitle = episode.getTitle();
        if (originalTitle == null) {
            originalTitle = "";
        }
        int selEpNum = episode.getEpisodeNum();
        String episodeTitle = EpisodeAdapter.normalizeEpisodeTitle(originalTitle, series.getName(), epLabel, selEpNum);
        // Finds this season's page index. A season number above 0 is used as is; otherwise the
        // first digits of the name are used. Unlike onBindViewHolder, there is no index-plus-one
        // fallback, so a season that yields no number never matches.
        int seasonIndex = 0;
        Iterator iterator = seasons.iterator();
        while (true) {
            if (!iterator.hasNext()) {
                seasonIndex = -1;
                break;
            }
            Season season = (Season) iterator.next();
            Integer seasonNumAsInt = season.getSeasonNumber();
            int i2 = seasonNumAsInt.intValue();
            // A non-positive number is replaced by digits from the season name.
            if (i2 <= 0) {
                seasonNumAsInt = null;
            }
            Integer num;
            if (seasonNumAsInt != null) {
                num = seasonNumAsInt;
            } else {
                java.util.regex.Pattern pattern = java.util.regex.Pattern.compile("(\\d+)");
                String titleStr = season.getName();
                if (titleStr == null) {
                    titleStr = "";
                }
                RegexMatch match = UiUtils.findMatchAt(pattern.matcher(titleStr), 0, titleStr);
                if (match != null) {
                    String m = (String) ListUtils.getOrNull(1, match.getGroupValues());
                    if (m != null) {
                        num = NumberParser.toIntOrNull(m);
                    } else {
                        num = null;
                    }
                } else {
                    num = null;
                }
            }
            if (num != null && num.intValue() == seasonNumber) {
                break;
            }
            seasonIndex++;
        }
        Integer idx = seasonIndex;
        if (seasonIndex < 0) {
            idx = null;
        }
        // If no season matches, index 0 is used, so the counter reads "1 / n".
        int idx_val = idx != null ? idx.intValue() : 0;
        ValueFunction cb = this.infoCallback;
        if (cb != null) {
            EpisodeInfo info = episode.getInfo();
            String desc = info != null ? info.getPlot() : null;
            if (desc == null) {
                desc = "";
            }
            // For example, season 2 found at index 1 of 4 gives a counter of "2 / 4". The episode
            // count text is built even when the count is 0.
            PhoneSeasonHeader result = new PhoneSeasonHeader(seasonNumber + ". " + seasonText2, episodeTitle, desc, (idx_val + 1) + " / " + seasons.size(), ctx.getString(R.string.episodes_count, Integer.valueOf(episodeCount)));
            cb.invoke(result);
        }
    }
}
