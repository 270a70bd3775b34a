/*
 * Exposes a content item's data, its clip description, two URIs and a release hook.
 */
package app.core;

import android.content.ClipDescription;
import android.net.Uri;

public interface ContentPayload {
    Object getData();

    ClipDescription getDescription();

    Uri getResultUri();

    Uri getUri();

    void release();
}
