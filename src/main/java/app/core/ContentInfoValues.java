package app.core;

import android.content.ClipDescription;
import android.net.Uri;

/**
 * Content info below API 25, where the platform has no InputContentInfo: only the three values,
 * no data object and nothing to release.
 */
public final class ContentInfoValues implements ContentPayload {
    public final Uri contentUri;
    public final ClipDescription description;
    public final Uri linkUri;

    public ContentInfoValues(Uri contentUri, ClipDescription description, Uri linkUri) {
        this.contentUri = contentUri;
        this.description = description;
        this.linkUri = linkUri;
    }

    @Override
    public final Object getData() {
        return null;
    }

    @Override
    public final ClipDescription getDescription() {
        return this.description;
    }

    @Override
    public final Uri getResultUri() {
        return this.linkUri;
    }

    @Override
    public final Uri getUri() {
        return this.contentUri;
    }

    @Override
    public final void release() {
    }
}
