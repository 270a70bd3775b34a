/*
 * Maps a Uri to a ServiceCall through one method.
 */
package app.core;

import android.net.Uri;

public interface UriResolver {
    ServiceCall resolve(Uri uri);
}
