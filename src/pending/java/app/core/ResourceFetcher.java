/*
 * Loads one resource id through a PairingStore and reports the outcome to a callback. enqueue
 * opens the resource synchronously on the calling thread, keeps it in result and passes it to
 * onSuccess. A Resources.NotFoundException goes to onError, while any other exception propagates.
 * start closes any result already held through the same loader and ignores IOException; cancel
 * does nothing.
 */
package app.core;

import android.content.res.Resources;

import java.io.IOException;

public final class ResourceFetcher implements ServiceCall {

    public final Resources.Theme theme;
    public final Resources resources;
    public final PairingStore loader;
    public final int resourceId;
    public Object result;

    public ResourceFetcher(Resources.Theme theme, Resources resources, PairingStore loader, int resourceId) {
        this.theme = theme;
        this.resources = resources;
        this.loader = loader;
        this.resourceId = resourceId;
    }

    @Override
    public final Class getType() {
        return loader.getResourceType();
    }

    @Override
    public final void start() {
        // Closing happens only if enqueue has already stored a result.
        if (result != null) {
            try {
                loader.closeResource(result);
            } catch (IOException e) {
                // Ignored.
            }
        }
    }

    @Override
    public final int getCode() {
        return 1;
    }

    @Override
    public final void enqueue(Priority2 priority, Callback3 cb) {
        try {
            result = loader.openRaw(resources, resourceId, theme);
            cb.onSuccess(result);
        } catch (Resources.NotFoundException e) {
            cb.onError(e);
        }
    }

    @Override
    public final void cancel() {
        // no-op
    }
}
