package app.core;

import android.view.View;

/**
 * One click listener for the film screen's buttons, selected by kind: 0 the glossy back button,
 * 1 the glossy search field, 2 the details back button, 3 play, 4 favourite, 5 trailer, 6 remove
 * from recently watched, 7 the search header, 8 the non-TV panel tap, 9 the glossy details back
 * button.
 */
public final class VodClickListener implements View.OnClickListener {
    public final ModernVodFragment fragment;
    public final int kind;

    public VodClickListener(ModernVodFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        ModernVodFragment f = this.fragment;
        switch (this.kind) {
            case 0:
                f.hideFilmDetails();
                return;
            case 1:
                f.enterSearch();
                return;
            case 2:
                f.collapseToHero();
                return;
            case 3:
                f.playMovie();
                return;
            case 4:
                f.toggleFavorite();
                return;
            case 5:
                f.playSelectedTrailer();
                return;
            case 6:
                f.removeFromRecent();
                return;
            case 7:
                f.openSearch();
                return;
            case 8:
                f.toggleFilmDetail();
                return;
            default:
                f.collapseFilmDetail(true);
        }
    }
}
