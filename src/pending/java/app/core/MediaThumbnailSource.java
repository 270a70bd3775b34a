/*
 * Media source whose kind selects behaviour: for query, 0 reads image thumbnail rows and any other
 * kind reads video thumbnail rows; for resolve, 2 and 3 create DescriptorFetchers with flag 0 or 1
 * and the rest a UriStreamFetcher. createLoader returns a UriLoader over this instance for every
 * kind.
 */
package app.core;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public final class MediaThumbnailSource implements CursorProvider, RouteResolver, UriResolver {
    public final ContentResolver resolver;
    public final int kind;
    public static final String[] imageProjection = {"_data"};
    public static final String[] videoProjection = {"_data"};

    public MediaThumbnailSource(ContentResolver resolver, int i) {
        this.kind = i;
        this.resolver = resolver;
    }

    @Override
    public final ServiceCall resolve(Uri uri) {
        switch (this.kind) {
            case 2:
                return new DescriptorFetcher(this.resolver, uri, 0);
            case 3:
                return new DescriptorFetcher(this.resolver, uri, 1);
            default:
                return new UriStreamFetcher(1, uri, this.resolver);
        }
    }

    @Override
    public final Cursor query(Uri uri) {
        switch (this.kind) {
            case 0:
                // Selects the _data column of thumbnail rows with kind 1 whose image_id equals the
                // URI's last path segment, so a URI ending in /42 matches image_id 42.
                return this.resolver.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, imageProjection, "kind = 1 AND image_id = ?", new String[]{uri.getLastPathSegment()}, null);
            default:
                // Same lookup against video thumbnails, keyed by video_id.
                return this.resolver.query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, videoProjection, "kind = 1 AND video_id = ?", new String[]{uri.getLastPathSegment()}, null);
        }
    }

    @Override
    public final DataLoader createLoader(MediaStateManager mediaStateManager) {
        switch (this.kind) {
            case 2:
                return new UriLoader(this);
            case 3:
                return new UriLoader(this);
            default:
                return new UriLoader(this);
        }
    }
}
