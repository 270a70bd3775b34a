package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

/**
 * Values read from the remote constants node: the update download URL and whether the node has
 * been read. TrailerConfigFactory sets them, the settings screen's update button reads the URL.
 * TeamLogoAdapter also finds its team wallpaper's image helpers here.
 */
public final class AppConfig {
    // Empty until the constants node has been read.
    public static volatile String updateUrl = "";
    public static volatile boolean constantsLoaded;

    private AppConfig() {
    }

    // A team wallpaper goes through Glide only while the view's activity can still start a load
    // (Glide refuses a destroyed one); otherwise the caller sets the resource on the view itself.
    public static boolean isLoadable(int res, View view) {
        if (res == 0) {
            return false;
        }
        Context context = view.getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return !(context instanceof Activity) || !((Activity) context).isDestroyed();
    }

    // The wallpaper request for a team's logo view, decoded at the view's size once it is laid out.
    public static RequestBuilder<Drawable> buildRequest(View view, ImageView image, int res) {
        RequestBuilder<Drawable> request = Glide.with(view).load(res);
        if (image.getWidth() > 0 && image.getHeight() > 0) {
            request = request.override(image.getWidth(), image.getHeight());
        }
        return request;
    }
}
