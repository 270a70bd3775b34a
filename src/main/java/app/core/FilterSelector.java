/*
 * Maps one argument to a derived value, with the mapping chosen by an integer kind fixed at
 * construction. Thirty shared instances, one for each kind from 0 to 29, are built once in the
 * static initializer, so the same object can serve wherever a one-argument function is expected. A
 * call to invoke casts the argument to the type its kind expects (a Film, a Series, a watched
 * wrapper, a preferences map entry or a String) and returns an id, a boolean, a new item object or
 * a formatted line. The instances hold no mutable state.
 */
package app.core;

import kotlin.jvm.internal.Lambda;

import com.renmerix.mooda.tv.utils.WatchedMovie;
import com.renmerix.mooda.tv.utils.WatchedSeries;

import java.util.List;
import java.util.Map;

/**
 * Extends the Kotlin Lambda base with arity 1 and implements ValueFunction, so each instance is a
 * single one-argument function whose behaviour depends only on kind.
 */
public final class FilterSelector extends Lambda implements ValueFunction {
    /**
     * The number in each preset's name equals the kind it was built with, so TYPE_7 resolves a
     * watched movie to its film id. Many kinds return the same thing: 0, 1, 5, 18, 19, 21 and 23
     * all return a Film's id, and 3, 4, 8, 14 to 17 and 24 all return a Series id.
     */
    public static final FilterSelector TYPE_0;
    public static final FilterSelector TYPE_1;
    public static final FilterSelector TYPE_10;
    public static final FilterSelector TYPE_11;
    public static final FilterSelector TYPE_12;
    public static final FilterSelector TYPE_13;
    public static final FilterSelector TYPE_14;
    public static final FilterSelector TYPE_15;
    public static final FilterSelector TYPE_16;
    public static final FilterSelector TYPE_17;
    public static final FilterSelector TYPE_18;
    public static final FilterSelector TYPE_19;
    public static final FilterSelector TYPE_2;
    public static final FilterSelector TYPE_20;
    public static final FilterSelector TYPE_21;
    public static final FilterSelector TYPE_22;
    public static final FilterSelector TYPE_23;
    public static final FilterSelector TYPE_24;
    public static final FilterSelector TYPE_25;
    public static final FilterSelector TYPE_26;
    public static final FilterSelector TYPE_27;
    public static final FilterSelector TYPE_28;
    public static final FilterSelector TYPE_29;
    public static final FilterSelector TYPE_3;
    public static final FilterSelector TYPE_4;
    public static final FilterSelector TYPE_5;
    public static final FilterSelector TYPE_6;
    public static final FilterSelector TYPE_7;
    public static final FilterSelector TYPE_8;
    public static final FilterSelector TYPE_9;

    /**
     * Selects the switch branch in invoke. Values outside 0 to 28 all fall to the default branch,
     * so 29 and any other number run the socks-proxy check.
     */
    public final int kind;

    static {
        // Every preset passes arity 1 to the Lambda base, which matches invoke's single parameter.
        TYPE_0 = new FilterSelector(1, 0);
        TYPE_1 = new FilterSelector(1, 1);
        TYPE_2 = new FilterSelector(1, 2);
        TYPE_3 = new FilterSelector(1, 3);
        TYPE_4 = new FilterSelector(1, 4);
        TYPE_5 = new FilterSelector(1, 5);
        TYPE_6 = new FilterSelector(1, 6);
        TYPE_7 = new FilterSelector(1, 7);
        TYPE_8 = new FilterSelector(1, 8);
        TYPE_9 = new FilterSelector(1, 9);

        TYPE_10 = new FilterSelector(1, 10);
        TYPE_11 = new FilterSelector(1, 11);
        TYPE_12 = new FilterSelector(1, 12);
        TYPE_13 = new FilterSelector(1, 13);
        TYPE_14 = new FilterSelector(1, 14);
        TYPE_15 = new FilterSelector(1, 15);
        TYPE_16 = new FilterSelector(1, 16);
        TYPE_17 = new FilterSelector(1, 17);
        TYPE_18 = new FilterSelector(1, 18);
        TYPE_19 = new FilterSelector(1, 19);


        TYPE_20 = new FilterSelector(1, 20);
        TYPE_21 = new FilterSelector(1, 21);
        TYPE_22 = new FilterSelector(1, 22);
        TYPE_23 = new FilterSelector(1, 23);
        TYPE_24 = new FilterSelector(1, 24);
        TYPE_25 = new FilterSelector(1, 25);
        TYPE_26 = new FilterSelector(1, 26);
        TYPE_27 = new FilterSelector(1, 27);
        TYPE_28 = new FilterSelector(1, 28);
        TYPE_29 = new FilterSelector(1, 29);
    }

    /**
     * The constructor is public, so callers may build extra instances, and a kind outside 0 to 29
     * behaves like kind 29.
     */
    public FilterSelector(int arity, int kind) {
        super(arity);
        this.kind = kind;
    }

    /**
     * Each branch casts obj to its own expected type, so an argument of the wrong type throws
     * ClassCastException rather than returning null. Numeric and boolean results come back boxed
     * as Object.
     */
    @Override
    public final Object invoke(Object obj) {
        String nonNull;
        Object result = null;
        // Substituted for a null genre in kinds 13 and 20, so parseGenres always receives a
        // String.
        String nullResolved = "";
        switch (this.kind) {
            case 0:
                return ((Film) obj).getId();
            case 1:
                return ((Film) obj).getId();
            case 2:
                Series series = (Series) obj;
                int seriesId = series.getSeriesId();
                String name = series.getName();
                String cover = series.getCover();
                List backdrops = series.getBackdropPath();
                String backdrop;
                // A missing backdrop list gives a null backdrop instead of failing; otherwise only
                // the first path is kept.
                if (backdrops != null) {
                    backdrop = (String) ListUtils.getFirst(backdrops);
                } else {
                    backdrop = null;
                }

                String plot = series.getPlot();
                String rating = series.getRating();
                String tmdbId = series.getTmdbId();
                // Wraps the series as a generic item tagged "series" and passes the Series object
                // itself as the last argument; the null arguments fill positions with no series
                // value.
                result = new MediaItem2(seriesId, "series", name, cover, backdrop, plot, rating, null, tmdbId, null, null, null, series);
                return result;
            case 3:
                return ((Series) obj).getSeriesId();
            case 4:
                return ((Series) obj).getSeriesId();
            case 5:
                return ((Film) obj).getId();
            case 6:
                // Kinds 6 and 9 return the watched object's significant-watch flag, while kinds 7
                // and 10 unwrap it to the id of the watched title.
                return ((WatchedMovie) obj).isSignificantlyWatched();
            case 7:
                return ((WatchedMovie) obj).getMovie().getId();
            case 8:
                return ((Series) obj).getSeriesId();
            case 9:
                return ((WatchedSeries) obj).isSignificantlyWatched();
            case 10:
                return ((WatchedSeries) obj).getSeries().getSeriesId();
            case 11:
                WatchedSeries watchedSeries = (WatchedSeries) obj;
                String episodeId = watchedSeries.getLastWatchedEpisodeId();
                // A null or blank last-episode id yields null, so only a series with a usable
                // episode id produces a SelectedItem; for example, an id of "  " is blank and
                // gives null.
                if (episodeId != null) {
                    if (StringUtils3.isBlank(episodeId)) {
                        episodeId = null;
                    }

                    if (episodeId != null) {
                        Integer watchedSeriesId = watchedSeries.getSeries().getSeriesId();
                        result = new SelectedItem(watchedSeriesId, episodeId);
                    }
                }
                return result;
            case 12:
                // A pure type test, so any other object, including null, gives false.
                return obj instanceof ChannelViewHolder3;
            case 13:
                Series genreSeries = (Series) obj;
                List seriesSynonyms = GenreNormalizer.genreSynonyms;
                nonNull = genreSeries.getGenre();
                result = nonNull;
                if (nonNull == null) {
                    result = nullResolved;
                }
                // The genre text is split by parseGenres and wrapped with the flag 1; kind 20 does
                // the same for films.
                return new EntryListWrapper(GenreNormalizer.parseGenres((String) result), 1);
            case 14:
                return ((Series) obj).getSeriesId();
            case 15:
                return ((Series) obj).getSeriesId();
            case 16:
                return ((Series) obj).getSeriesId();
            case 17:
                return ((Series) obj).getSeriesId();
            case 18:
                return ((Film) obj).getId();
            case 19:
                return ((Film) obj).getId();
            case 20:
                Film genreFilm = (Film) obj;
                List filmSynonyms = GenreNormalizer.genreSynonyms;
                nonNull = genreFilm.getGenre();
                result = nonNull;
                if (nonNull == null) {
                    result = nullResolved;
                }
                return new EntryListWrapper(GenreNormalizer.parseGenres((String) result), 1);
            case 21:
                return ((Film) obj).getId();
            case 22:
                Map.Entry entry = (Map.Entry) obj;
                nonNull = ((androidx.datastore.preferences.core.Preferences.Key) entry.getKey()).getName();
                result = entry.getValue();
                // Renders one preferences entry as a line indented by two spaces, so key name
                // theme with value dark gives "  theme = dark"; string concatenation prints a null
                // value as null.
                return "  " + nonNull + " = " + result;
            case 23:
                return ((Film) obj).getId();
            case 24:
                return ((Series) obj).getSeriesId();
            case 25:
                // Kinds 25 to 29 each test one line of configuration text. Kinds 25, 28 and 29
                // trim leading whitespace and then test for a prefix whose trailing space excludes
                // longer keywords, so "  remote host" matches kind 25 but "remote-random" does
                // not. Kinds 26 and 27 trim trailing whitespace and then search for the keyword
                // anywhere in the line.
                return StringUtils3.startsWith(StringUtils2.trimLeading((String) obj).toString(), "remote ", false);
            case 26:
                return StringUtils2.contains(StringUtils2.trimTrailing((String) obj).toString(), "remote-random");
            case 27:
                return StringUtils2.contains(StringUtils2.trimTrailing((String) obj).toString(), "auth-user-pass");
            case 28:
                return StringUtils3.startsWith(StringUtils2.trimLeading((String) obj).toString(), "http-proxy ", true);
            default:
                // Reached for kind 29 and for any kind with no case of its own.
                return StringUtils3.startsWith(StringUtils2.trimLeading((String) obj).toString(), "socks-proxy ", true);
        }
    }
}
