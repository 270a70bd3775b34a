/*
 * Adapts a platform ContentInfo to ContentInfoProvider: the clip, flags and source are read from
 * the wrapped object on each call, and toContentInfo returns that same instance without making a
 * copy.
 */
package app.core;

import android.content.ClipData;
import android.view.ContentInfo;

/**
 * ContentInfoProvider over a platform ContentInfo (API 31).
 */
public final class PlatformContentInfo implements ContentInfoProvider {
    public final ContentInfo info;

    public PlatformContentInfo(ContentInfo info) {
        this.info = info;
    }

    @Override
    public final ClipData getClipData() {
        return this.info.getClip();
    }

    @Override
    public final int getFlags() {
        return this.info.getFlags();
    }

    @Override
    public final ContentInfo toContentInfo() {
        return this.info;
    }

    @Override
    public final int getSource() {
        return this.info.getSource();
    }

    @Override
    public final String toString() {
        // The label wraps the platform object's own text.
        return "ContentInfoCompat{" + this.info + "}";
    }
}
