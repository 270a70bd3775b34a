package app.core;

import android.content.ClipDescription;
import android.net.Uri;
import android.os.Build;

/**
 * Holds a content info implementation chosen by API level.
 */
public final class ContentInfoHolder {
  public final Object impl;

  public ContentInfoHolder(Object contentInfo) {
    impl = contentInfo;
  }

  public ContentInfoHolder(Uri contentUri, ClipDescription description, Uri linkUri) {
    // API 25 and above wrap the platform InputContentInfo, older versions only hold the values,
    // so impl's runtime type depends on the device.
    if (Build.VERSION.SDK_INT >= 25) {
      impl = new InputContentWrapper(contentUri, description, linkUri);
    } else {
      impl = new ContentInfoValues(contentUri, description, linkUri);
    }
  }
}
