/*
 * Runs a Palette.Builder's generate() off the main thread through AsyncTask and hands the
 * resulting Palette to the listener when done. If generation throws, the exception is logged and
 * the listener receives null.
 */
package app.core;

import androidx.palette.graphics.Palette;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;

public final class PaletteTask extends AsyncTask {
    public final Palette.Builder generator;
    public final ResultListener listener;

    public PaletteTask(Palette.Builder paletteBuilder, ResultListener resultListener) {
        this.generator = paletteBuilder;
        this.listener = resultListener;
    }

    @Override // android.os.AsyncTask
    public final Object doInBackground(Object[] objArr) {
        Bitmap[] bitmapArr = (Bitmap[]) objArr;
        try {
            return this.generator.generate();
        } catch (Exception e) {
            Log.e("Palette", "Exception thrown during async generate", e);
            return null;
        }
    }

    @Override // android.os.AsyncTask
    public final void onPostExecute(Object obj) {
        // AsyncTask calls this on the main thread after doInBackground, so the listener runs
        // there.
        this.listener.onResult((Palette) obj);
    }
}
