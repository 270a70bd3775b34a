/*
 * Sets baseValue to 0 when the class loads. On API level 30 or higher it asks SdkExtensionsHelper
 * for extension versions 30, 31, 33 and 1000000, and keeps none of the results.
 */
package app.core;

import android.os.Build;

public abstract class ApiLevelRegistrar {
  public static final int baseValue;

  static {
      baseValue = 0;
      int sdkInt = Build.VERSION.SDK_INT;
      SdkExtensionsHelper helper = SdkExtensionsHelper.INSTANCE;
      if (sdkInt >= 30) {
          helper.getExtensionVersion(30);
      }
      if (sdkInt >= 30) {
          helper.getExtensionVersion(31);
      }
      if (sdkInt >= 30) {
          helper.getExtensionVersion(33);
      }
      if (sdkInt >= 30) {
          helper.getExtensionVersion(1000000);
      }
  }
}
