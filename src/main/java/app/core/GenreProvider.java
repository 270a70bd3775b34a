/*
 * Serves the series search fragment through one Function0 whose work is fixed by mode: mode 0
 * builds the genre labels, mode 1 the language options, mode 2 refreshes the favourite label, and
 * the higher modes step the language, genre, year or rating filter backward or forward. Modes 0
 * and 1 return a list; the others return Unit. The default branch steps the rating forward, so it
 * covers mode 10 and any other unlisted value.
 */
package app.core;

import kotlin.jvm.internal.Lambda;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import com.renmerix.mooda.tv.R;

public final class GenreProvider extends Lambda implements Function0 {
    public final SeriesSearchFragment fragment;
    public final int mode;

    public GenreProvider(SeriesSearchFragment vodFragment, int mode) {
        super(0);
        this.mode = mode;
        this.fragment = vodFragment;
    }

    @Override
    public final Object invoke() {
        // From mode 3 on, modes come in pairs per filter: the odd mode steps by -1, the following
        // one by +1.
        switch (this.mode) {
            case 0:
                // Labels are read from the fragment's resources on each call, with the all entry
                // first, ahead of the genres.
                return ArrayUtils.toList(new String[]{
                        this.fragment.getString(R.string.all),
                        this.fragment.getString(R.string.series_genre_action_adventure),
                        this.fragment.getString(R.string.series_genre_western),
                        this.fragment.getString(R.string.series_genre_drama),
                        this.fragment.getString(R.string.series_genre_comedy),
                        this.fragment.getString(R.string.series_genre_sci_fi_fantasy),
                        this.fragment.getString(R.string.series_genre_crime),
                        this.fragment.getString(R.string.series_genre_mystery),
                        this.fragment.getString(R.string.series_genre_documentary),
                        this.fragment.getString(R.string.series_genre_education),
                        this.fragment.getString(R.string.series_genre_history),
                        this.fragment.getString(R.string.series_genre_horror),
                        this.fragment.getString(R.string.series_genre_reality),
                        this.fragment.getString(R.string.series_genre_kids),
                        this.fragment.getString(R.string.series_genre_family),
                        this.fragment.getString(R.string.series_genre_animation),
                        this.fragment.getString(R.string.series_genre_war_politics),
                        this.fragment.getString(R.string.series_genre_talk),
                        this.fragment.getString(R.string.series_genre_sport),
                        this.fragment.getString(R.string.catalogue_genre_news),
                        this.fragment.getString(R.string.catalogue_genre_soap)
                });
            case 1:
                // Each option pairs a display label with a code, ALL first; the first and last
                // labels come from resources, the two middle ones are fixed text.
                return ArrayUtils.toList(new LanguageOption2[]{
                        new LanguageOption2(this.fragment.getString(R.string.all), "ALL"),
                        new LanguageOption2("\uD83C\uDDF9\uD83C\uDDF7 Türkçe", "TR"),
                        new LanguageOption2("\uD83C\uDDE9\uD83C\uDDEA Deutsch", "DE"),
                        new LanguageOption2(this.fragment.getString(R.string.tr_subtitle), "OTHER")
                });
            case 2:
                this.fragment.refreshFavoriteLabel();
                return Unit.INSTANCE;
            case 3:
                this.fragment.cycleLanguage(-1);
                return Unit.INSTANCE;
            case 4:
                this.fragment.cycleLanguage(1);
                return Unit.INSTANCE;
            case 5:
                this.fragment.cycleGenre(-1);
                return Unit.INSTANCE;
            case 6:
                this.fragment.cycleGenre(1);
                return Unit.INSTANCE;
            case 7:
                this.fragment.cycleYear(-1);
                return Unit.INSTANCE;
            case 8:
                this.fragment.cycleYear(1);
                return Unit.INSTANCE;
            case 9:
                this.fragment.cycleRating(-1);
                return Unit.INSTANCE;
            default:
                this.fragment.cycleRating(1);
                return Unit.INSTANCE;
        }
    }
}
