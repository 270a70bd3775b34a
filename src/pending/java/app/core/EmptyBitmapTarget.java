package app.core;

import android.graphics.Bitmap;

public final class EmptyBitmapTarget extends DataHelper {
    public EmptyBitmapTarget(byte b, int i) {
        super(b, i);
    }

    /**
     * Every bitmap handed in is discarded; nothing is kept.
     */
    @Override
    public final void put(Bitmap bitmap) {
        // hiçbir şey yapma
    }
}
