package app.core;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/** Holds a single image view. */
public final class ImageHolder implements RequestListener<Drawable> {
    /**
     * Set once at construction and never replaced.
     */
    public final ImageView image;

    public ImageHolder(ImageView image) {
        this.image = image;
    }

    /** A failed load is left to the request: Glide shows its error drawable. */
    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        return false;
    }

    /** The poster may have been hidden while it loaded; it shows once its image is ready. */
    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        if (image != null) {
            image.setVisibility(View.VISIBLE);
        }
        return false;
    }
}
