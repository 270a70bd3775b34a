/*
 * Builds a D-pad driven search screen as one scroll view holding a back chip, a title, region
 * chips, three stepper-style filter rows, an on-screen keypad that edits a query text view, and a
 * list of recent searches. Keypad keys change the query through setQuery, which updates the input
 * and reports the trimmed text to onQueryChange. Recent searches live as one newline-separated
 * string under historyKey in a private SharedPreferences file, at most five entries, newest first.
 * saveQuery and the delete buttons rewrite that string and then call refreshHistory, which
 * rebuilds the rows and tries to put focus back where it was. hideKeypad and showKeypad fade the
 * keypad and share the hidden flag so that overlapping calls settle in the right state.
 */
package app.core;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renmerix.mooda.tv.R;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * All views are created once in the constructor; root is the only view a caller needs to attach,
 * and every other view built here sits inside it.
 */
public final class SearchScreen {

    public final Context context;
    public final SharedPreferences prefs;
    /**
     * Key inside the shared "glossy_vod_search_history" file, so screens built with different keys
     * keep separate histories in the same file.
     */
    public final String historyKey;
    public final ScrollView root;
    public final TextView searchInput;
    public final LinearLayout historyList;
    public final GridLayout keypad;
    /**
     * Receives the trimmed query after every setQuery call, including clears.
     */
    public final Function1<String, ?> onQueryChange;
    public final Function0<?> labelSource;
    public final Function0<?> valueSource;
    public final Function1<VodSearchFilters, ?> onSelect;
    /**
     * Invoked by buildGenreOptions and expected to return an Iterable; only Series and Film
     * elements add genres, and other elements are ignored.
     */
    public final Function0<?> itemsProvider;
    /**
     * When false, buildGenreOptions ignores its primary list and uses the alternative list
     * instead.
     */
    public final boolean filtersEnabled;
    /**
     * Halved into a margin on each side of every key, so two neighbouring keys end up one full
     * spacing (3dp) apart.
     */
    public final int spacing;
    public final int tileWidth;
    
    /**
     * Starts as "" and is replaced only through setQuery; the key handler still treats null as "".
     */
    public String query;
    public final TextView recentLabel;
    /**
     * True from hideKeypad until showKeypad; the fade-out end action checks it, so a showKeypad
     * during the fade keeps the keypad visible.
     */
    public boolean hidden;
    public VodSearchFilters queryModel;

    public SearchScreen(
            Context context,
            String historyKey,
            String title,
            Function1<String, ?> onQueryChange,
            Function0<?> labelSource,
            Function0<?> valueSource,
            Function1<VodSearchFilters, ?> onSelect,
            Function0<?> itemsProvider,
            boolean filtersEnabled
    ) {
        this.context = context;
        this.historyKey = historyKey;
        this.onQueryChange = onQueryChange;
        this.labelSource = labelSource;
        this.valueSource = valueSource;
        this.onSelect = onSelect;
        this.itemsProvider = itemsProvider;
        this.filtersEnabled = filtersEnabled;
        // Every instance opens the same private file; historyKey alone separates their data.
        this.prefs = context.getSharedPreferences("glossy_vod_search_history", Context.MODE_PRIVATE);
        this.spacing = AppHelper.dpToPx(3, context);
        this.tileWidth = AppHelper.dpToPx(26, context);
        this.searchInput = new TextView(context);
        this.historyList = new LinearLayout(context);
        this.keypad = new GridLayout(context);
        this.query = "";
        this.queryModel = new VodSearchFilters();

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(
                AppHelper.dpToPx(9, root.getContext()),
                AppHelper.dpToPx(8, root.getContext()),
                AppHelper.dpToPx(9, root.getContext()),
                AppHelper.dpToPx(10, root.getContext())
        );

        TextView back = createChip("‹  " + context.getString(R.string.back), 12f);
        back.setOnClickListener(new ClickDispatcher(this, 1));
        root.addView(back, new LinearLayout.LayoutParams(MATCH_PARENT, AppHelper.dpToPx(28, context)));

        TextView heroTitle = new TextView(context);
        heroTitle.setText(title);
        heroTitle.setTextSize(16f);
        heroTitle.setTextColor(Color.WHITE);
        heroTitle.setTypeface(Typeface.DEFAULT_BOLD);
        heroTitle.setGravity(Gravity.CENTER_VERTICAL);
        heroTitle.setPadding(AppHelper.dpToPx(8, heroTitle.getContext()), 0, 0, 0);
        root.addView(heroTitle, new LinearLayout.LayoutParams(MATCH_PARENT, AppHelper.dpToPx(31, context)));

        searchInput.setTextSize(13f);
        searchInput.setTextColor(Color.WHITE);
        searchInput.setHint(searchInput.getContext().getString(R.string.search_input_short));
        searchInput.setGravity(Gravity.CENTER_VERTICAL);
        searchInput.setPadding(AppHelper.dpToPx(8, searchInput.getContext()), 0, AppHelper.dpToPx(8, searchInput.getContext()), 0);
        searchInput.setBackground(AppHelper.createAppearanceDrawable(searchInput.getContext(), false, 10f));
        searchInput.setFocusable(true);
        searchInput.setOnFocusChangeListener(new FocusHighlightListener3(this, searchInput, 1));
        searchInput.setOnClickListener(new ClickDispatcher(this, 2));
        searchInput.setOnKeyListener(new DpadKeyListener3(this, 1));

        // Each SelectedItem pairs a fixed key (first) with a localized label (second);
        // buildGenreOptions normalizes the keys, so translation changes only affect what is
        // displayed.
        List<SelectedItem> genres = java.util.Arrays.asList(
                new SelectedItem("ALL", context.getString(R.string.all)),
                new SelectedItem("Action", context.getString(R.string.genre_action)),
                new SelectedItem("Adventure", context.getString(R.string.genre_adventure)),
                new SelectedItem("Family", context.getString(R.string.genre_family)),
                new SelectedItem("Animation", context.getString(R.string.genre_animation)),
                new SelectedItem("Documentary", context.getString(R.string.genre_documentary)),
                new SelectedItem("Science Fiction", context.getString(R.string.genre_sci_fi)),
                new SelectedItem("Comedy", context.getString(R.string.genre_comedy)),
                new SelectedItem("Drama", context.getString(R.string.genre_drama)),
                new SelectedItem("Thriller", context.getString(R.string.genre_thriller)),
                new SelectedItem("Mystery", context.getString(R.string.genre_mystery)),
                new SelectedItem("History", context.getString(R.string.genre_history)),
                new SelectedItem("Horror", context.getString(R.string.genre_horror)),
                new SelectedItem("War", context.getString(R.string.genre_war)),
                new SelectedItem("Crime", context.getString(R.string.genre_crime)),
                new SelectedItem("Romance", context.getString(R.string.genre_romance)),
                new SelectedItem("Fantasy", context.getString(R.string.genre_fantasy)),
                new SelectedItem("Music", context.getString(R.string.genre_music)),
                new SelectedItem("Western", context.getString(R.string.genre_western)),
                new SelectedItem("TV Movie", context.getString(R.string.genre_tv_movie))
        );
        // Separate genre set for series; buildGenreOptions picks between two such lists according
        // to filtersEnabled.
        List<SelectedItem> seriesGenres = java.util.Arrays.asList(
                new SelectedItem("ALL", context.getString(R.string.all)),
                new SelectedItem("Action & Adventure", context.getString(R.string.series_genre_action_adventure)),
                new SelectedItem("Animation", context.getString(R.string.genre_animation)),
                new SelectedItem("Comedy", context.getString(R.string.genre_comedy)),
                new SelectedItem("Crime", context.getString(R.string.genre_crime)),
                new SelectedItem("Documentary", context.getString(R.string.genre_documentary)),
                new SelectedItem("Drama", context.getString(R.string.genre_drama)),
                new SelectedItem("Family", context.getString(R.string.genre_family)),
                new SelectedItem("Kids", context.getString(R.string.series_genre_kids)),
                new SelectedItem("Mystery", context.getString(R.string.genre_mystery)),
                new SelectedItem("News", context.getString(R.string.catalogue_genre_news)),
                new SelectedItem("Reality", context.getString(R.string.series_genre_reality)),
                new SelectedItem("Sci-Fi & Fantasy", context.getString(R.string.series_genre_sci_fi_fantasy)),
                new SelectedItem("Soap", context.getString(R.string.catalogue_genre_soap)),
                new SelectedItem("Talk", context.getString(R.string.series_genre_talk)),
                new SelectedItem("War & Politics", context.getString(R.string.series_genre_war_politics)),
                new SelectedItem("Western", context.getString(R.string.genre_western))
        );
        // The keys match the keypad layout names: buildKeypad treats "DE" and "OTHER" specially,
        // and any other key, such as "TR" or "ALL", gets the layout with Turkish letters.
        List<SelectedItem> regions = java.util.Arrays.asList(
                new SelectedItem("ALL", StringUtils.concat("🌐 ", context.getString(R.string.all))),
                new SelectedItem("TR", "🇹🇷 TR"),
                new SelectedItem("DE", "🇩🇪 DE"),
                new SelectedItem("OTHER", context.getString(R.string.keyboard_other))
        );
        // Starts with 0, followed by the values of an IndexRange that runs from the current year
        // toward 1970 with step -1, so in year Y the list begins 0, Y, Y-1.
        List<Integer> years = ListUtils.concat(
                Collections.singletonList(0),
                ListUtils.toList(new IndexRange(Calendar.getInstance().get(Calendar.YEAR), 1970, -1))
        );

        ChannelState2 selectedCategory = new ChannelState2();
        ChannelState2 selectedDecade = new ChannelState2();
        ChannelState2 selectedRating = new ChannelState2();
        ValueHolder4 keyboardMode = new ValueHolder4(0);
        // Placeholder that does nothing; the region chip listeners receive the holder before the
        // real task is stored at the keypad setup, and they see the later value because they share
        // the same holder.
        keyboardMode.value = (ValueFunction) key -> kotlin.Unit.INSTANCE;

        // Region selector
        LinearLayout regionsRow = new LinearLayout(this.context);
        regionsRow.setOrientation(LinearLayout.HORIZONTAL);
        regionsRow.setPadding(0, AppHelper.dpToPx(4, regionsRow.getContext()), 0, 0);
        int regionIndex = 0;
        for (SelectedItem item : regions) {
            int i = regionIndex++;
            if (i < 0) {
                ArrayUtils.throwIndexOverflow();
                throw null;
            }
            TextView chip = createChip((String) item.second, 9f);
            chip.setGravity(Gravity.CENTER);
            chip.setPadding(0, 0, 0, 0);
            chip.setOnClickListener(new CategoryClickListener(selectedCategory, i, this, regions, keyboardMode, regionsRow));
            // Any focus change repaints every region chip, so the highlight follows both the
            // selection and the focus.
            chip.setOnFocusChangeListener((v, hasFocus) -> updateSelection(regions, regionsRow, this, selectedCategory));
            // Converts dp by hand, rounding half up: at density 2 the chip is 26*2+0.5 → 52px
            // tall, and weight 1 gives each chip an equal share of the row width.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                    (int) (26 * context.getResources().getDisplayMetrics().density + 0.5f), 1);
            params.setMarginEnd((int) (2 * context.getResources().getDisplayMetrics().density + 0.5f));
            regionsRow.addView(chip, params);
        }
        // Paints the initial selection before any chip has gained focus.
        updateSelection(regions, regionsRow, this, selectedCategory);
        root.addView(regionsRow);

        // Filter rows: genre, year, rating
        LinearLayout genresRow = new LinearLayout(this.context);
        genresRow.setOrientation(LinearLayout.VERTICAL);
        genresRow.setPadding(0, AppHelper.dpToPx(6, genresRow.getContext()), 0, 0);
        // Each filter row takes a supplier for the text it shows and a handler that is called with
        // a step when the value changes.
        addFilterRow(
                this,
                genresRow,
                this.context.getString(R.string.filter_genre),
                new MultiTask(this, seriesGenres, genres, 2),
                new TaskLambda(this, seriesGenres, genres, 1)
        );
        addFilterRow(
                this,
                genresRow,
                this.context.getString(R.string.filter_year),
                new MultiTask(years, selectedDecade, this, 3),
                new TaskLambda(selectedDecade, years, this, 2)
        );
        addFilterRow(
                this,
                genresRow,
                this.context.getString(R.string.filter_rating),
                new ViewTask(1, selectedRating, this),
                new ConfigFetchTask(2, selectedRating, this)
        );
        root.addView(genresRow);

        // Initialize Keyboard
        keypad.setColumnCount(8);
        keypad.setRowCount(6);
        keypad.setPadding(0, AppHelper.dpToPx(5, this.keypad.getContext()), 0, AppHelper.dpToPx(5, this.keypad.getContext()));
        ValueHolder4 activeLayout = new ValueHolder4(0);
        // Picks the starting keypad layout from the device language: "tr" → TR, "de" → DE, and any
        // other language → OTHER.
        String lang = Locale.getDefault().getLanguage();
        activeLayout.value =
                ObjectUtils.equal(lang, "tr") ? "TR" : ObjectUtils.equal(lang, "de") ? "DE" : "OTHER";
        // Replaces the no-op placeholder, so region selection from now on acts through a task
        // bound to activeLayout.
        keyboardMode.value = new ConfigFetchTask(3, activeLayout, this);
        SearchScreen.buildKeypad(this, activeLayout);

        // Search Bar and Keypad
        root.addView(searchInput, new LinearLayout.LayoutParams(MATCH_PARENT, AppHelper.dpToPx(32, context)));
        root.addView(keypad);

        // Recent Searches
        TextView clear = createChip(context.getString(R.string.recent_searches), 11f);
        clear.setOnClickListener(new ClickDispatcher(this, 0));
        clear.setOnFocusChangeListener(new FocusListener(this, 1));
        clear.setOnKeyListener(new DpadKeyListener3(this, 0));
        this.recentLabel = clear;
        root.addView(clear, new LinearLayout.LayoutParams(MATCH_PARENT, AppHelper.dpToPx(27, context)));
        
        historyList.setOrientation(LinearLayout.VERTICAL);
        root.addView(historyList);

        ScrollView scroll = new ScrollView(this.context);
        scroll.setFillViewport(true);
        scroll.setBackground(AppHelper.createBackgroundGradient(scroll.getContext()));
        scroll.addView(root);
        this.root = scroll;
        // Fills the history rows at construction time; at this point no row exists, so
        // focusedIndex stays -1 and no focus is requested.
        refreshHistory();
    }

    public static final void addFilterRow(
            SearchScreen hero,
            LinearLayout root,
            String label,
            Function0<?> value,
            Function1<Integer, ?> onSelected
    ) {
        // Holder set to 1 and shared by the click and key handlers of this row; each call creates
        // its own holder, so rows never share state.
        final ChannelState2 focused = new ChannelState2();
        focused.value = 1;
        TextView name = new TextView(hero.context);
        name.setText(label);
        name.setTextSize(9f);
        name.setTextColor(0xFFB6BDCC);
        name.setGravity(Gravity.CENTER_VERTICAL);
        TextView valueText = new TextView(hero.context);
        // animateStep later rewrites this text in the same "‹ value ›" format after each step.
        valueText.setText("‹    " + value.invoke() + "    ›");
        valueText.setTextSize(11.5f);
        valueText.setTypeface(Typeface.DEFAULT_BOLD);
        valueText.setTextColor(Color.WHITE);
        valueText.setGravity(Gravity.CENTER);
        valueText.setMaxLines(1);
        valueText.setEllipsize(TextUtils.TruncateAt.END);

        LinearLayout row = new LinearLayout(hero.context);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setFocusable(true);
        row.setClickable(true);
        row.setBackground(AppHelper.createAppearanceDrawable(row.getContext(), false, 10f));
        row.setPadding(AppHelper.dpToPx(9, row.getContext()), AppHelper.dpToPx(2, row.getContext()), AppHelper.dpToPx(9, row.getContext()), AppHelper.dpToPx(2, row.getContext()));
        
        row.addView(name, new LinearLayout.LayoutParams(MATCH_PARENT, AppHelper.dpToPx(13, hero.context)));
        row.addView(valueText, new LinearLayout.LayoutParams(MATCH_PARENT, AppHelper.dpToPx(19, hero.context)));
        
        row.setOnFocusChangeListener(new FocusChangeHandler(hero, row, name, 2));
        row.setOnClickListener(new ClickActionHandler(focused, onSelected, valueText, value, hero, 0));
        // Adapts the Integer step handler to the untyped function the key listener expects.
        row.setOnKeyListener(new KeyNavigationListener(focused, step -> onSelected.invoke((Integer) step), valueText, value, hero));

        // Rows are 36dp tall and have a 2dp bottom margin, which separates the stacked filters.
        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(MATCH_PARENT, AppHelper.dpToPx(36, hero.context));
        rowParams.setMargins(0, 0, 0, AppHelper.dpToPx(2, hero.context));
        root.addView(row, rowParams);
    }

    public static final void updateSelection(
            List<SelectedItem> items,
            LinearLayout divider,
            SearchScreen hero,
            ChannelState2 focused
    ) {
        // Child i of the row must be the chip for item i, which holds because the constructor adds
        // chips in list order; a child that is not a TextView is skipped.
        kotlin.collections.IntIterator it = ArrayUtils.indicesOf(items).iterator();
        while (it.hasNext()) {
            int i = it.nextInt();
            View child = divider.getChildAt(i);
            TextView chip = child instanceof TextView ? (TextView) child : null;
            if (chip != null) {
                // Highlighted if the chip is the selected one or currently has focus, but only the
                // selected chip gets full opacity; the others are dimmed to 0.72.
                chip.setBackground(AppHelper.createAppearanceDrawable(hero.context, i == focused.value || chip.hasFocus(), 8f));
                chip.setAlpha(i == focused.value ? 1f : 0.72f);
            }
        }
    }

    public static final void buildKeypad(SearchScreen hero, ValueHolder4 layout) {
        // Clears the old keys first, so a rebuild after a layout change does not add a second set.
        hero.keypad.removeAllViews();
        String mode = (String) layout.value;
        List<String> keys = ObjectUtils.equal(mode, "DE")
                ? java.util.Arrays.asList(
                "1", "2", "3", "4", "5", "6", "7", "8", "9", "0",
                "Q", "W", "E", "R", "T", "Z", "U", "I", "O", "P",
                "A", "S", "D", "F", "G", "H", "J", "K", "L", "Y",
                "X", "C", "V", "B", "N", "M", "Ä", "Ö", "Ü", "ß",
                ".", "-", "É", "È", "⌫", "_", "CLR", "→"
        )
                : ObjectUtils.equal(mode, "OTHER")
                ? java.util.Arrays.asList(
                "1", "2", "3", "4", "5", "6", "7", "8", "9", "0",
                "Q", "W", "E", "R", "T", "Y", "U", "I", "O", "P",
                "A", "S", "D", "F", "G", "H", "J", "K", "L", "Z",
                "X", "C", "V", "B", "N", "M",
                "À", "É", "Ñ", "Ç", "Á", "Í", "Ó", "Ú",
                "⌫", "_", "CLR", "→"
        )
                : java.util.Arrays.asList(
                "1", "2", "3", "4", "5", "6", "7", "8", "9", "0",
                "Q", "W", "E", "R", "T", "Y", "U", "I", "O", "P",
                "A", "S", "D", "F", "G", "H", "J", "K", "L",
                "Z", "X", "C", "V", "B", "N", "M",
                "Ö", "Ü", "Ş", "Ğ", "İ", "Ç", "Ä", "ß",
                "⌫", "_", "CLR", "→"
        );
            int keyIndex = 0;
        for (String key : keys) {
            int i = keyIndex++;
            if (i < 0) {
                ArrayUtils.throwIndexOverflow();
                throw null;
            }
            // Labels longer than one character (only "CLR") use 9f text; single symbols such as ⌫
            // and → keep the 12f size.
            TextView chip = hero.createChip(key, key.length() > 1 ? 9f : 12f);
            chip.setGravity(Gravity.CENTER);
            chip.setPadding(0, 0, 0, 0);
            chip.setBackground(AppHelper.createAppearanceDrawable(chip.getContext(), false, 7f));
            // The two control keys that do not type a character are coloured with the accent
            // colour.
            if (key.equals("→") || key.equals("CLR")) {
                chip.setTextColor(AppHelper.getAccentColor(chip.getContext()));
            }
            
            chip.setOnFocusChangeListener(new FocusHighlightListener3(hero, chip, 0));
            // A key edits the query: ⌫ drops the last character, _ adds a space, CLR empties it and →
            // leaves the keypad for the results; any other key is typed.
            chip.setOnClickListener(v -> {
                String current = hero.query == null ? "" : hero.query;
                switch (key) {
                    // Backspace on an empty query passes it through unchanged rather than taking a
                    // substring.
                    case "\u232b": hero.setQuery(current.isEmpty() ? current : current.substring(0, current.length() - 1)); break;
                    case "_": hero.setQuery(current + " "); break;
                    case "CLR": hero.setQuery(""); break;
                    case "\u2192": hero.hideKeypad(); break;
                    default: hero.setQuery(current + key);
                }
            });
            // The listener gets the key's index, which fixes its grid position.
            chip.setOnKeyListener(new GridKeyListener(i, hero, 2));
            
            // Row is index/8 and column is index%8; for example index 10 ("Q" in every layout)
            // lands in row 1, column 2.
            GridLayout.LayoutParams params = new GridLayout.LayoutParams(
                GridLayout.spec(i / 8),
                GridLayout.spec(i % 8)
            );
            params.width = hero.tileWidth;
            params.height = AppHelper.dpToPx(24, hero.context);
            // Half the spacing on every side of each key.
            params.setMargins(hero.spacing / 2, hero.spacing / 2, hero.spacing / 2, hero.spacing / 2);
            hero.keypad.addView(chip, params);
        }
    }

    public static final ArrayList buildGenreOptions(SearchScreen hero, List primary, List alternative) {
        // The swap happens before the known keys are collected, so deduplication checks against
        // the list that is actually returned.
        if (!hero.filtersEnabled) {
            primary = alternative;
        }
        // Holds normalized keys, so a derived genre is added only when its parsed key differs from
        // every normalized list key.
        HashSet<Object> knownKeys = new HashSet<>();
        for (SelectedItem item : (List<SelectedItem>) primary) {
            knownKeys.add(GenreNormalizer.normalize((String) item.first));
        }
        // Extend the list with entries derived from the provided items
        Iterable items = (Iterable) hero.itemsProvider.invoke();
        // The items' genres (a series' or a film's) that the list lacks, sorted, as (key, label).
        java.util.TreeSet<String> extra = new java.util.TreeSet<>();
        for (Object item : items) {
            String genre = item instanceof Series ? ((Series) item).getGenre() : item instanceof Film ? ((Film) item).getGenre() : null;
            if (genre == null) continue;
            for (Object key : GenreNormalizer.parseGenres(genre)) {
                if (!knownKeys.contains(key)) extra.add((String) key);
            }
        }
        ArrayList<SelectedItem> derived = new ArrayList<>();
        for (String key : extra) {
            // The label is the key with its first character upper-cased using Locale.ROOT, for
            // example "thriller" → "Thriller".
            derived.add(new SelectedItem(key, key.substring(0, 1).toUpperCase(java.util.Locale.ROOT) + key.substring(1)));
        }
        // The original entries come first and the derived ones follow them, so the earlier entries
        // keep their positions.
        return new ArrayList<>(ListUtils.concat(primary, derived));
    }

    public static final void animateStep(
            Function1<Integer, ?> onSelect,
            TextView valueText,
            Function0<String> value,
            SearchScreen hero,
            int delta
    ) {
        // The step is applied first so that value.invoke below reads the updated value.
        onSelect.invoke(delta);
        // Cancels a running animation so that rapid steps restart from the new offset instead of
        // stacking.
        valueText.animate().cancel();
        valueText.setText("‹    " + value.invoke() + "    ›");
        valueText.setAlpha(0.35f);
        // Starts 9dp to the side of the step's direction and fades back in, for example delta +1
        // at density 2 → shifted 18px right, then slides to 0 over 170ms.
        valueText.setTranslationX(
                (int) ((delta > 0 ? 9 : -9) * hero.context.getResources().getDisplayMetrics().density + 0.5f));
        valueText.animate().alpha(1f).translationX(0f).setDuration(170).start();
    }

    public final void setQuery(String next) {
        // The input displays the stored text as it is, trailing spaces included, while
        // onQueryChange gets it trimmed; typing "abc" then "_" shows "abc " but reports "abc".
        this.query = StringUtils2.truncate(80, next);
        searchInput.setText(query);
        onQueryChange.invoke(StringUtils2.trim(query).toString());
    }

    public final void hideKeypad() {
        // Repeated calls do nothing while the keypad is already hidden, so they do not restart the
        // fade.
        if (this.hidden) return;
        this.hidden = true;
        keypad.animate().cancel();
        keypad.animate()
                .alpha(0f)
                .setDuration(150)
                // Once faded, a keypad still hidden gives up its space.
                .withEndAction(() -> { if (this.hidden) keypad.setVisibility(View.GONE); })
                .start();
    }

    public final void showKeypad() {
        if (!hidden) return;
        this.hidden = false;
        keypad.animate().cancel();
        // The keypad may be GONE after a finished fade-out, so it is made visible before fading in
        // from 0.
        keypad.setVisibility(View.VISIBLE);
        keypad.setAlpha(0f);
        keypad.animate().alpha(1f).setDuration(150).start();
    }

    public final void restoreKeypad() {
        showKeypad();
        // Posted so that focus goes to the first key ("1") after the keypad is visible again and
        // has been laid out.
        keypad.post(() -> {
            View firstKey = keypad.getChildAt(0);
            if (firstKey != null) firstKey.requestFocus();
        });
    }

    public final List<String> loadHistory() {
        String stored = prefs.getString(historyKey, "");
        // For example, a stored "a\n\nb" yields ["a","b"], because blank lines are dropped before
        // the first five entries are kept.
        Iterable<String> lines = StringUtils2.split(stored == null ? "" : stored, new char[] { '\n' });
        ArrayList<String> valid = new ArrayList<>();
        for (String line : lines) {
            if (!StringUtils3.isBlank(line)) valid.add(line);
        }
        return ListUtils.take(valid, 5);
    }

    public final void refreshHistory() {
        // Before the rows are destroyed, this records the focused row's index, its text and
        // whether its cross (child 1) or its label (child 0) held focus.
        int focusedIndex = -1;
        LinearLayout list = historyList;
        Iterator<Integer> itIndex = IndexMath.rangeUntil(0, list.getChildCount()).iterator();
        Integer focusedMatch = null;
        while (itIndex.hasNext()) {
            int i = itIndex.next();
            if (list.getChildAt(i).hasFocus()) {
                focusedMatch = i;
                break;
            }
        }
        
        focusedIndex = focusedMatch != null ? focusedMatch : -1;
        View focusedRowView = (focusedIndex >= 0) ? list.getChildAt(focusedIndex) : null;
        LinearLayout row = focusedRowView instanceof LinearLayout ? (LinearLayout) focusedRowView : null;
        
        View labelView = row != null ? row.getChildAt(0) : null;
        TextView label = labelView instanceof TextView ? (TextView) labelView : null;
        String focusedText = (label != null && label.getText() != null) ? label.getText().toString() : null;
        
        View deleteBtnView = row != null ? row.getChildAt(1) : null;
        int focusedButton = (row != null && deleteBtnView != null && deleteBtnView.hasFocus()) ? 1 : 0;
        
        // Every row is rebuilt from storage, so rows always reflect the saved history.
        list.removeAllViews();
        for (String item : loadHistory()) {
            LinearLayout rowLayout = new LinearLayout(context);
            rowLayout.setOrientation(LinearLayout.HORIZONTAL);
            
            TextView chip = createChip(item, 11f);
            chip.setMaxLines(1);
            chip.setOnFocusChangeListener(new FocusListener(this, 0));
            // A history entry becomes the query again.
            chip.setOnClickListener(v -> setQuery(item));
            chip.setOnKeyListener(new KeyHandler2(rowLayout, 1));
            
            // The label takes the remaining width by weight, and the cross keeps a fixed 28dp next
            // to it.
            LinearLayout.LayoutParams chipParams = new LinearLayout.LayoutParams(
                    0, 
                    (int) (30 * rowLayout.getContext().getResources().getDisplayMetrics().density + 0.5f), 
                    1.0f
            );
            rowLayout.addView(chip, chipParams);
            
            TextView deleteBtn = createChip("×", 17f);
            deleteBtn.setGravity(Gravity.CENTER);
            deleteBtn.setPadding(0, 0, 0, 0);
            deleteBtn.setContentDescription("Remove " + item);
            deleteBtn.setOnFocusChangeListener(new FocusListener(this, 2));
            deleteBtn.setOnKeyListener(new RemoteKeyListener2(2, rowLayout, this));
            // The cross removes that entry (same newline-separated store as saveQuery) and rebuilds the rows.
            deleteBtn.setOnClickListener(v -> {
                ArrayList<String> rest = new ArrayList<>(loadHistory());
                // Removes the first entry equal to this row's text, matching exactly and with
                // case.
                rest.remove(item);
                prefs.edit().putString(historyKey, ListUtils.joinToString(rest, "\n", null, null, null, 62)).apply();
                refreshHistory();
            });
            
            LinearLayout.LayoutParams deleteParams = new LinearLayout.LayoutParams(
                    (int) (28 * rowLayout.getContext().getResources().getDisplayMetrics().density + 0.5f), 
                    (int) (30 * rowLayout.getContext().getResources().getDisplayMetrics().density + 0.5f)
            );
            rowLayout.addView(deleteBtn, deleteParams);
            list.addView(rowLayout);
        }

        // Focus is restored only if a row had it and the list is on screen, so rebuilding while
        // hidden does not steal focus.
        if (focusedIndex >= 0 && list.isAttachedToWindow() && list.isShown()) {
            // Prefers the same text at its new position; otherwise takes the old index, capped at
            // the last row. Deleting the third of three rows via its cross gives index 2 → 1, and
            // the cross of the new last row receives focus.
            int nextFocus = loadHistory().indexOf(focusedText);
            if (nextFocus < 0) {
                nextFocus = focusedIndex;
                int maxIndex = list.getChildCount() - 1;
                if (nextFocus > maxIndex) {
                    nextFocus = maxIndex;
                }
            }
            
            View nextRow = list.getChildAt(nextFocus);
            LinearLayout nextRowLayout = nextRow instanceof LinearLayout ? (LinearLayout) nextRow : null;
            
            // With no row left, focus falls back to the recent-searches header.
            if (nextRowLayout == null) {
                View recentTarget = recentLabel != null ? recentLabel : null;
                recentTarget.requestFocus();
            } else {
                View nextFocusTarget = nextRowLayout.getChildAt(focusedButton);
                nextFocusTarget.requestFocus();
            }
        }
    }

    public final void saveQuery() {
        String trimmed = StringUtils2.trim(query).toString();
        // A blank or whitespace-only query is never stored.
        if (trimmed.length() == 0) return; 
        
        String topHistory = (String) ListUtils.firstOrNull(loadHistory());
        // If the query already heads the history, ignoring case, nothing is rewritten, so that
        // entry keeps its original casing.
        if (topHistory != null && topHistory.equalsIgnoreCase(trimmed)) return;
        
        List<String> currentNewList = Collections.singletonList(trimmed);
        List<String> history = loadHistory();
        ArrayList<String> filteredHistory = new ArrayList<>();
        // Drops every case-insensitive copy before putting the query in front, so for [b,a,c,d,e]
        // saving "A" gives [A,b,c,d,e].
        for (String h : history) {
            if (!StringUtils3.equalsIgnoreCase(h, trimmed)) {
                filteredHistory.add(h);
            }
        }
        List<String> updated = ListUtils.take(
            ListUtils.concat(currentNewList, filteredHistory),
            5
        );
        
        SharedPreferences.Editor editor = prefs.edit();
        String joined = ListUtils.joinToString(updated, "\n", null, null, null, 62);
        editor.putString(historyKey, joined).apply();
        refreshHistory();
    }

    public final TextView createChip(String label, float textSize) {
        TextView chip = new TextView(context);
        chip.setText(label);
        chip.setTextSize(textSize);
        chip.setTextColor(Color.WHITE);
        chip.setGravity(Gravity.CENTER_VERTICAL);
        // Default padding is 8dp at the start and 4dp at the end; keypad and region chips override
        // this with zero padding and centred text.
        chip.setPadding(AppHelper.dpToPx(8, chip.getContext()), 0, AppHelper.dpToPx(4, chip.getContext()), 0);
        chip.setBackground(AppHelper.createButtonSelector(chip.getContext()));
        // Focusable and clickable so that D-pad navigation and the centre key reach every chip.
        chip.setFocusable(true);
        chip.setClickable(true);
        return chip;
    }
}
