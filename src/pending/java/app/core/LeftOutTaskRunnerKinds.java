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

/**
 * The kinds of TaskRunner that nothing in the tree constructs, split out word for word: media3's
 * audio-track release (0, a private member of DefaultAudioSink), transport-runtime's event send (1),
 * the VLC player's release (2) and a film-category apply of another build (default). It stays out
 * of the build (README).
 */
/*
 * Runs one of several unrelated jobs chosen by kind. The four object slots are cast differently in
 * each branch, so constructor arguments must be passed in the order that branch casts them; a
 * mismatch fails with ClassCastException only when run.
 */
public final class LeftOutTaskRunnerKinds implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;

    public LeftOutTaskRunnerKinds(Object obj, Object obj2, Object obj3, Object obj4, int kind) {
        this.kind = kind;
        this.first = obj;
        this.second = obj2;
        this.third = obj3;
        this.fourth = obj4;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                // The four slots go to DefaultAudioSink.ac in constructor order.
                DefaultAudioSink.ac((AudioTrack) this.first, (AudioSink.Listener) this.second, (Handler) this.third, (AudioSink.AudioTrackConfig) this.fourth);
                return;
            case 1:
                PlaybackController playbackController = (PlaybackController) this.first;
                ChannelTarget channelTarget = (ChannelTarget) this.second;
                ExceptionCallback exceptionCallback = (ExceptionCallback) this.third;
                LogEvent value = (LogEvent) this.fourth;
                Logger logger = PlaybackController.logger;
                // Every path reports to the callback exactly once: null on success, the exception
                // otherwise.
                try {
                    TransportFactory find = playbackController.registry.find(channelTarget.name);
                    // An unregistered backend is reported through the callback instead of being
                    // thrown.
                    if (find == null) {
                        String str = "Transport backend '" + channelTarget.name + "' is not registered";
                        logger.warning(str);
                        exceptionCallback.onError(new IllegalArgumentException(str));
                    } else {
                        LogEvent decorated = ((DefaultTransportFactory) find).create(value);
                        SectionGuard guard = playbackController.scheduler;
                        EventPersistTask persistTask = new EventPersistTask(playbackController, channelTarget, decorated, 0);
                        ((LocalEventStore) guard).runGuarded(persistTask);
                        // Success is reported once the persist task has been handed to runGuarded.
                        exceptionCallback.onError(null);
                    }
                    return;
                } catch (Exception e) {
                    logger.warning("Error scheduling event " + e.getMessage());
                    exceptionCallback.onError(e);
                    return;
                }
            case 2:
                VlcPlayer2 vlcPlayer2 = (VlcPlayer2) this.first;
                MediaPlayer mediaPlayer = (MediaPlayer) this.second;
                LibVLC libVLC = (LibVLC) this.third;
                CompletableDeferred completableDeferred = (CompletableDeferred) this.fourth;
                try {
                    // The watchdog state records which teardown step was entered: 2 stop, 3 player
                    // release, 4 LibVLC release, 5 done. Report codes 5, 6 and 7 mark which step
                    // threw.
                    vlcPlayer2.watchdog.state = 2;
                    if (mediaPlayer != null) {
                        mediaPlayer.stop();
                    }
                } catch (Throwable th) {
                    vlcPlayer2.errorReporter.report(5, th);
                } finally {
                    try {
                        vlcPlayer2.watchdog.state = 3;
                        if (mediaPlayer != null) {
                            mediaPlayer.release();
                        }
                    } catch (Throwable th) {
                        vlcPlayer2.errorReporter.report(6, th);
                    }
                    try {
                        vlcPlayer2.watchdog.state = 4;
                        if (libVLC != null) {
                            libVLC.release();
                        }
                    } catch (Throwable th2) {
                        vlcPlayer2.errorReporter.report(7, th2);
                    }
                    vlcPlayer2.watchdog.state = 5;
                    // Completion is always posted to the main handler, even after failed steps.
                    vlcPlayer2.mainHandler.post(new ViewAction(14, vlcPlayer2, completableDeferred));
                }
                return;
            default: {
                Category category = (Category) this.first;
                category.getName();
                ModernVodFragment vodFragment = (ModernVodFragment) this.second;
                Map rawFilms = vodFragment.rawCategoryFilms;
                ArrayList categories = vodFragment.categories;
                // Raw and displayed lists are kept separately under the same category id: the
                // third slot is raw, the fourth is what is shown.
                rawFilms.put(category.getId(), (List) this.third);
                LinkedHashMap categoryFilms = vodFragment.categoryFilms;
                String categoryId = category.getId();
                List films = (List) this.fourth;
                categoryFilms.put(categoryId, films);
                CategoryRowAdapter rowAdapter = vodFragment.rowAdapter;
                if (rowAdapter != null) {
                    rowAdapter.submitFilms(category.getId(), films);
                }
                vodFragment.onCategoryLoaded(category.getId());
                CategoryCache cache = vodFragment.categoryCache;
                CategoryCache loadCache = cache == null ? null : cache;
                // Records when this category was loaded, keyed by its id.
                String loadedId = category.getId();
                ((ConcurrentHashMap) loadCache.timestamps).put(loadedId, System.currentTimeMillis());
                LinkedHashMap allRawFilms = vodFragment.rawCategoryFilms;
                for (List list : (Collection<List>) categoryFilms.values()) {
                    list.size();
                }
                for (List list : (Collection<List>) allRawFilms.values()) {
                    list.size();
                }
                categoryFilms.size();
                String restoreId = category.getId();
                try {
                    PositionMemory memory = vodFragment.positionMemory;
                    Integer remembered = (Integer) (memory == null ? null : memory).positions.get(restoreId);
                    int position;
                    // Resolves the position from memory first. When that is missing or not
                    // positive, the saved value is used instead; for example, remembered 0 and
                    // saved 5 gives 5.
                    if (remembered == null) {
                        position = 0;
                    } else {
                        position = remembered;
                    }
                    SavedPositions saved = vodFragment.savedPositions;
                    int savedPosition = (saved == null ? null : saved).getPosition(restoreId);
                    if (position <= 0) {
                        position = savedPosition;
                    }
                    // Restores only a position strictly inside the film list; position 0 needs no
                    // restore.
                    if (position > 0 && position < films.size()) {
                        // Adapter position of the restored category, -1 when absent
                        Iterator iterator = categories.iterator();
                        int index = 0;
                        while (true) {
                            if (!iterator.hasNext()) {
                                index = -1;
                                break;
                            }
                            if (Intrinsics.areEqual(((Category) iterator.next()).getId(), restoreId)) {
                                break;
                            }
                            index++;
                        }
                        RecyclerView recycler = vodFragment.categoryList;
                        RecyclerView.ViewHolder holder = (recycler == null ? null : recycler)
                                .findViewHolderForAdapterPosition(index);
                        View itemView;
                        // Skips the restore while the row has focus, so the user's current
                        // selection is left alone.
                        if (holder == null || (itemView = holder.itemView) == null || !itemView.hasFocus()) {
                            PositionMemory memory1 = vodFragment.positionMemory;
                            (memory1 == null ? null : memory1).save(position, restoreId);
                            CategoryRowAdapter adapter1 = vodFragment.rowAdapter;
                            if (adapter1 != null && position >= 0) {
                                List rowFilms = (List) adapter1.filmsByCategory.get(restoreId);
                                // The bound is checked against the adapter's own list for this
                                // category, which may differ from films.
                                if (position < (rowFilms == null ? EmptyList.INSTANCE : rowFilms).size()) {
                                    CategoryRowAdapter.sharedPositions.save(position, restoreId);
                                    Integer boxed = position;
                                    adapter1.selectedPositions.put(restoreId, boxed);
                                    RowAction action = new RowAction(8, adapter1, restoreId);
                                    // The selection is applied in a post to the main looper.
                                    new Handler(Looper.getMainLooper()).post(new ActionRunnable(3, action));
                                }
                            }
                        }
                    } else {
                        films.size();
                    }
                } catch (Exception e) {
                    Log.e("ModernVodFragment", "Error in restoreFilmPositionInCategory for category " + restoreId, e);
                }
                // Auto-selects the first film only when nothing is selected yet, the loaded
                // category is the one at index 3, and it has films.
                if (vodFragment.selectedFilm == null && categories.size() > 3
                        && Intrinsics.areEqual(category.getId(), ((Category) categories.get(3)).getId()) && !films.isEmpty()) {
                    category.getName();
                    ModernVodFragment.selectFilm(vodFragment, (Film) films.get(0), null, 6);
                }
                category.getName();
                return;
            }
        }
    }
}
