/*
 * Singleton wrapper that returns the platform SdkExtensions version for the given extension
 * identifier.
 */
package app.core;

import android.os.ext.SdkExtensions;

public final class SdkExtensionsHelper {

    public static final SdkExtensionsHelper INSTANCE = new SdkExtensionsHelper();

    public final int getExtensionVersion(int i) {
        return SdkExtensions.getExtensionVersion(i);
    }
}
