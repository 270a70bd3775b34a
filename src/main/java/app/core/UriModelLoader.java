/*
 * Glide model loader for Uri models: canHandle admits only web schemes, and buildLoadData hands
 * the work to the wrapped loader.
 */
package app.core;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;

import android.net.Uri;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Passes a Uri model on to the delegate as a GlideUrl built from its string form.
 */
public final class UriModelLoader implements ModelLoader {
    /**
     * The lookup is exact and case-sensitive, so "HTTPS" is rejected, and so is a relative Uri
     * whose scheme is null.
     */
    public static final Set<String> SUPPORTED_SCHEMES = Collections.unmodifiableSet(new HashSet(Arrays.asList("http", "https")));
    public final ModelLoader delegate;

    @Override // app.core.ModelLoader
    public RequestBundle buildLoadData(Object model, int width, int height, Options options) {
        // A model that is not a Uri throws ClassCastException; canHandle casts in the same way.
        Uri uri = (Uri) model;
        return this.delegate.buildLoadData(new GlideUrl(uri.toString()), width, height, options);
    }

    public UriModelLoader(ModelLoader delegate) {
        this.delegate = delegate;
    }

    @Override // app.core.ModelLoader
    public boolean canHandle(Object model) {
        Uri uri = (Uri) model;
        return SUPPORTED_SCHEMES.contains(uri.getScheme());
    }
}
