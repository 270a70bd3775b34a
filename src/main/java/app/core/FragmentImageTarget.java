/*
 * Receives a decoded Glide bitmap for one of two fragment types and starts palette extraction for
 * it. Before any work, the target checks that the fragment still has a view and still shows the
 * same item under the same load sequence. If so, it copies the bitmap and runs a Palette builder
 * on AsyncTask's thread pool through PaletteTask. Series loads hand their result to BitmapResult
 * and film loads to CallbackAction.
 */
package app.core;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import androidx.palette.graphics.Palette;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import androidx.fragment.app.Fragment;

import java.io.Serializable;
import java.util.concurrent.Executor;

public final class FragmentImageTarget extends CustomTarget<Bitmap> {
    /**
     * Zero selects the series path with ModernSeriesFragment and a Series extra. Any other value
     * selects the film path with ModernVodFragment and a Film extra.
     */
    public final int kind;
    public final Fragment fragment;
    /**
     * Load sequence captured when the request began. It is compared with posterLoadSeq or
     * loadedPosition to detect a newer bind.
     */
    public final int position;
    public final Serializable extra;

    public FragmentImageTarget(Fragment fragment, int position, Serializable data, int kind) {
        // Glide is asked to deliver the bitmap at 192 by 192.
        super(192, 192);
        this.kind = kind;
        this.fragment = fragment;
        this.position = position;
        this.extra = data;
    }

    private void onSeriesLoadCleared(Drawable drawable) {
    }

    private void onFilmLoadCleared(Drawable drawable) {
    }

    @Override
    public final void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
        switch (kind) {
            case 0: {
                Bitmap bitmap = resource;
                ModernSeriesFragment seriesFragment = (ModernSeriesFragment) this.fragment;
                // The image is discarded if the fragment has no view, a later bind started, or it
                // now shows a different series than when the load began.
                if (seriesFragment.getView() == null || seriesFragment.posterLoadSeq != this.position || seriesFragment.currentItem2 == null || seriesFragment.currentItem2.getSeriesId() != ((Series) this.extra).getSeriesId()) {
                    return;
                }
                int seriesId = ((Series) this.extra).getSeriesId();
                // Copies into an immutable ARGB_8888 bitmap. Bitmap.copy can return null, and then
                // no palette task starts.
                Bitmap safeBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, false);
                if (safeBitmap != null) {
                    Bitmap[] bitmaps = new Bitmap[1];
                    Palette.Builder builder = new Palette.Builder(safeBitmap);
                    // BitmapResult receives the copy, the fragment, the sequence and the series id
                    // captured above.
                    AsyncTask task = new PaletteTask(builder, new BitmapResult(safeBitmap, seriesFragment, this.position, seriesId));
                    Executor executor = AsyncTask.THREAD_POOL_EXECUTOR;
                    bitmaps[0] = safeBitmap;
                    // THREAD_POOL_EXECUTOR lets palette tasks run in parallel instead of queueing
                    // on AsyncTask's serial default. The single-element array is the task's
                    // varargs input.
                    task.executeOnExecutor(executor, bitmaps);
                }
                return;
            }
            default: {
                Bitmap bitmap = resource;
                ModernVodFragment filmFragment = (ModernVodFragment) this.fragment;
                // Film path guard: it mirrors the series check but uses loadedPosition and the
                // film id.
                if (filmFragment.getView() == null || filmFragment.loadedPosition != this.position || filmFragment.currentFilm2 == null || filmFragment.currentFilm2.getId() != ((Film) this.extra).getId()) {
                    return;
                }
                Bitmap safeBitmap2 = bitmap.copy(Bitmap.Config.ARGB_8888, false);
                if (safeBitmap2 != null) {
                    Bitmap[] bitmaps = new Bitmap[1];
                    Palette.Builder builder = new Palette.Builder(safeBitmap2);
                    // The last argument is the literal 1, where the series path supplies the
                    // series id.
                    AsyncTask task2 = new PaletteTask(builder, new CallbackAction(safeBitmap2, filmFragment, this.position, 1));
                    Executor executor2 = AsyncTask.THREAD_POOL_EXECUTOR;
                    bitmaps[0] = safeBitmap2;
                    task2.executeOnExecutor(executor2, bitmaps);
                }
                return;
            }
        }
    }

    @Override
    public final void onLoadCleared(Drawable drawable) {
        // Reads kind but changes no state when Glide clears this target.
        int v = this.kind;
    }
}
