package app.core;

/**
 * The Android SDK level, read once by reflection; null off Android.
 */
public final class SdkVersion {
    public static final Integer value = read();

    private static Integer read() {
        try {
            Object sdk = Class.forName("android.os.Build$VERSION").getField("SDK_INT").get(null);
            return sdk instanceof Integer ? (Integer) sdk : null;
        } catch (Throwable e) {
            return null;
        }
    }
}
