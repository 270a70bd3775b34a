/*
 * Read-only view of content carried with a transfer: clip data, flags, source, and conversion to a
 * platform ContentInfo.
 */
package app.core;

import android.content.ClipData;
import android.view.ContentInfo;

public interface ContentInfoProvider {
    ClipData getClipData();

    int getFlags();

    ContentInfo toContentInfo();

    int getSource();
}
