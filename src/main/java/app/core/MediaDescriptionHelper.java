/*
 * Static pass-throughs that read the media URI from a platform MediaDescription and set it on its
 * Builder.
 */
package app.core;

public abstract class MediaDescriptionHelper {
    public static android.net.Uri getMediaUri(android.media.MediaDescription description) {
        return description.getMediaUri();
    }

    public static void setMediaUri(android.media.MediaDescription.Builder builder, android.net.Uri uri) {
        builder.setMediaUri(uri);
    }
}
