package app.core;

import android.net.Uri;
import android.text.TextUtils;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;

import java.io.File;
import java.net.URL;

/**
 * Passes a model on to the delegate in the form it reads: kind 0 turns a path or uri string into a
 * Uri, kind 1 turns a URL into a GlideUrl.
 */
public final class Z30 implements ModelLoader {
    public final ModelLoader delegate;
    public final int kind;

    public Z30(ModelLoader delegate, int kind) {
        this.delegate = delegate;
        this.kind = kind;
    }

    @Override // app.core.ModelLoader
    public RequestBundle buildLoadData(Object model, int width, int height, Options options) {
        if (this.kind == 1) {
            return this.delegate.buildLoadData(new GlideUrl((URL) model), width, height, options);
        }
        Uri uri = parseUri((String) model);
        // An empty string or a uri the delegate cannot read gives no load.
        if (uri == null || !this.delegate.canHandle(uri)) {
            return null;
        }
        return this.delegate.buildLoadData(uri, width, height, options);
    }

    @Override // app.core.ModelLoader
    public boolean canHandle(Object model) {
        return true;
    }

    // A bare path (leading '/' or no scheme) is a file.
    static Uri parseUri(String model) {
        if (TextUtils.isEmpty(model)) {
            return null;
        }
        if (model.charAt(0) == '/') {
            return Uri.fromFile(new File(model));
        }
        Uri uri = Uri.parse(model);
        return uri.getScheme() == null ? Uri.fromFile(new File(model)) : uri;
    }
}
