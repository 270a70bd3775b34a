package app.core;

import android.widget.ImageView;

/** Holds a single image view. */
public final class ImageHolder {
    /**
     * Set once at construction and never replaced.
     */
    public final ImageView image;

    public ImageHolder(ImageView image) {
        this.image = image;
    }
}
