/*
 * Runs one deferred UI step chosen by kind, with its inputs held in four untyped fields. Only kind
 * 3 does anything; every other kind returns at once. Kind 3 expects, in order, a
 * ModernSeriesFragment, the View it was scheduled for, a category string and a series id Integer.
 * It refreshes the fragment's favourites entry and then decides whether to act on the favourite
 * button.
 */
package app.core;

import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.EmptyList;

import android.media.AudioTrack;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import androidx.media3.exoplayer.audio.AudioSink;
import androidx.media3.exoplayer.audio.DefaultAudioSink;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Logger;

import kotlinx.coroutines.CompletableDeferred;

import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.MediaPlayer;

public final class TaskRunner implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;

    public TaskRunner(Object obj, Object obj2, Object obj3, Object obj4, int kind) {
        this.kind = kind;
        this.first = obj;
        this.second = obj2;
        this.third = obj3;
        this.fourth = obj4;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 3: {
                ModernSeriesFragment fragment = (ModernSeriesFragment) this.first;
                // Nothing runs until the fragment has a favourites store.
                if (fragment.favorites != null) {
                    View rootView = fragment.getView();
                    View view = (View) this.second;
                    // Requiring the current root view to be the one captured at scheduling,
                    // together with isAdded(), keeps a task queued for an earlier view or a
                    // detached fragment away from the UI.
                    if (rootView == view && fragment.isAdded()) {
                        CategoryProvider cachedRow = fragment.findCachedRow();
                        List items;
                        if (cachedRow != null) {
                            SeriesFavoritesStore seriesFavoritesStore = fragment.favorites;
                            if (seriesFavoritesStore == null) {
                                seriesFavoritesStore = null;
                            }
                            // The cached row's filter, with FilterSelector.TYPE_14, selects which
                            // stored series favourites are shown.
                            items = (List) cachedRow.filter(seriesFavoritesStore.getFavorites(), FilterSelector.TYPE_14);
                        } else {
                            items = null;
                        }
                        // With no cached row, or a null result, EmptyList.INSTANCE is used, so
                        // updateSeasonEntry never receives null.
                        if (items == null) {
                            items = EmptyList.INSTANCE;
                        }
                        View button = fragment.favoriteButton;
                        // Focus is read before updateSeasonEntry, so the steps below depend on
                        // focus when the task started; a missing button counts as unfocused.
                        boolean hasFocus = button != null ? button.hasFocus() : false;
                        items.size();
                        fragment.updateSeasonEntry("favorites", "Favorilerim", items);
                        if (hasFocus) {
                            // When the button had focus, a glossy-mode match reloads content and
                            // ends the task, and a glossy-mode mismatch does nothing more. Outside
                            // glossy mode, a ViewAction of kind 28 is posted to the button
                            // instead.
                            boolean isGlossyTvMode = AppHelper.isGlossyTvMode(fragment.requireContext());
                            // In glossy TV mode, content is reloaded only if the expanded panel (with
                            // its favourite button) still shows the category and series this task
                            // was created for.
                            if (isGlossyTvMode && fragment.expanded && Intrinsics.areEqual(fragment.category, (String) this.third)) {
                                Series series = fragment.currentItem2;
                                // The current series id is boxed so that a missing series gives
                                // null, which matches only a null captured id.
                                if (Intrinsics.areEqual(series != null ? Integer.valueOf(series.getSeriesId()) : null, (Integer) this.fourth)) {
                                    View view2 = fragment.favoriteButton;
                                    fragment.reloadContent(view2 != null ? view2 : null);
                                    return;
                                }
                            }
                            if (!isGlossyTvMode) {
                                View view3 = fragment.favoriteButton;
                                (view3 != null ? view3 : null).post(new ViewAction(28, fragment, view));
                            }
                        }
                    }
                }
                return;
            }
        }
    }
}
