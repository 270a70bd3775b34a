package app.core;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaDrm;
import android.provider.Settings;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renmerix.mooda.tv.utils.NativeUtils;

import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Byte-array and comparison helpers shared by the key, pairing and list code, and the device's
 * identity that the panel, pairing and sync code name the device by.
 */
public final class AppUtils2 {

    private AppUtils2() {}

    /** A copy, so later changes to the caller's array do not reach the holder; null stays null. */
    public static byte[] cloneBytes(byte[] bytes) {
        return bytes == null ? null : bytes.clone();
    }

    public static byte[] copyOfRangeBytes(byte[] bytes, int from, int to) {
        return Arrays.copyOfRange(bytes, from, to);
    }

    /** Content hash; null hashes to 0. */
    public static int hashBytes(byte[] bytes) {
        return Arrays.hashCode(bytes);
    }

    /** first followed by second; a null part counts as empty. */
    public static byte[] concatBytes(byte[] first, byte[] second) {
        return concatAllBytes(new byte[][]{first, second});
    }

    public static byte[] concatAllBytes(byte[][] parts) {
        int size = 0;
        for (byte[] part : parts) {
            if (part != null) size += part.length;
        }
        byte[] out = new byte[size];
        int at = 0;
        for (byte[] part : parts) {
            if (part == null) continue;
            System.arraycopy(part, 0, out, at, part.length);
            at += part.length;
        }
        return out;
    }

    /** Orders two comparables with null first, as a sort by an optional key needs. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static int nullSafeCompare(Comparable a, Comparable b) {
        if (a == b) return 0;
        if (a == null) return -1;
        if (b == null) return 1;
        return a.compareTo(b);
    }

    /** Widevine's DRM scheme, whose device id stays the same across reinstalls. */
    private static final UUID WIDEVINE = new UUID(0xEDEF8BA979D64ACEL, 0xA3C827DCD51D21EDL);

    /**
     * The device's ids: drmFull the Widevine device id in hex ("" where there is none), id16 the
     * Android id, and mac12 the network card's MAC in 12 hex digits. Where the system hides the
     * MAC, mac12 is taken from the SHA-256 of the DRM id (or of the Android id without one);
     * source says which ("mac", "drm" or "android_id").
     */
    public static DeviceIds buildDeviceIdentity(Context context) {
        String drm = "";
        try {
            MediaDrm mediaDrm = new MediaDrm(WIDEVINE);
            try {
                drm = hex(mediaDrm.getPropertyByteArray(MediaDrm.PROPERTY_DEVICE_UNIQUE_ID));
            } finally {
                mediaDrm.close();
            }
        } catch (Throwable ignored) {
            // No Widevine here: the other ids stand alone.
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String id16 = androidId == null ? "" : androidId.toLowerCase(Locale.ROOT);
        String mac = null;
        try {
            for (String name : new String[]{"eth0", "wlan0"}) {
                NetworkInterface card = NetworkInterface.getByName(name);
                byte[] address = card == null ? null : card.getHardwareAddress();
                if (address != null && address.length == 6 && !NativeUtils.INSTANCE.isFakeDeviceId(hex(address))) {
                    mac = hex(address);
                    break;
                }
            }
        } catch (Throwable ignored) {
            // Hidden or unreadable: derived below.
        }
        String source = "mac";
        if (mac == null) {
            source = drm.isEmpty() ? "android_id" : "drm";
            try {
                byte[] digest = MessageDigest.getInstance("SHA-256").digest((drm.isEmpty() ? id16 : drm).getBytes("UTF-8"));
                mac = hex(digest).substring(0, 12);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return new DeviceIds(drm, mac, id16, source);
    }

    /**
     * The device's ids once the native library has judged neither the MAC nor the Android id a
     * placeholder (all one digit, 02:00:00:00:00:00, an emulator's fixed id); null otherwise, and
     * null without the native library.
     */
    public static DeviceIds loadVerifiedIdentity(Context context) {
        if (!NativeUtils.INSTANCE.isNativeLoaded()) {
            return null;
        }
        DeviceIds ids = buildDeviceIdentity(context);
        if (NativeUtils.INSTANCE.isFakeDeviceId(ids.mac12) || NativeUtils.INSTANCE.isFakeDeviceId(ids.id16)) {
            return null;
        }
        return ids;
    }

    private static String hex(byte[] bytes) {
        return AlgorithmNames.toHexString(bytes).toLowerCase(Locale.ROOT);
    }

    /**
     * The live category list as the main screen shows it: "all" (every channel) and "888" (the
     * favourites) first, under the given labels, then the panel's categories in their order.
     */
    public static java.util.List<Category> filterResolutionOptions(String allLabel, String favoritesLabel, java.util.List<Category> categories) {
        java.util.ArrayList<Category> list = new java.util.ArrayList<>(categories.size() + 2);
        list.add(new Category("all", allLabel, null));
        list.add(new Category("888", favoritesLabel, null));
        list.addAll(categories);
        return list;
    }

    /** The length of a packed text buffer's offset array for count texts: a start each and the end. */
    public static int offsetArraySize(int count) {
        return count + 1;
    }

    /**
     * Packs texts for the native scans: the start offset of each text, then the end of the last,
     * and all their characters in one array (text i runs from ints[i] to ints[i + 1]).
     */
    public static PrimitiveArrays buildTextBuffer(List<String> texts) {
        int[] starts = new int[offsetArraySize(texts.size())];
        int length = 0;
        for (String text : texts) {
            length += text.length();
        }
        char[] chars = new char[length];
        int offset = 0;
        for (int i = 0; i < texts.size(); i++) {
            String text = texts.get(i);
            starts[i] = offset;
            text.getChars(0, text.length(), chars, offset);
            offset += text.length();
        }
        starts[texts.size()] = offset;
        return new PrimitiveArrays(starts, chars);
    }

    /**
     * The film count badge of the glossy film grid: a small white text at the top end of root,
     * added to it and hidden until the first count is shown.
     */
    public static TextView createBadgeView(RelativeLayout root) {
        Context context = root.getContext();
        TextView badge = new TextView(context);
        badge.setTextColor(Color.WHITE);
        badge.setTextSize(12f);
        badge.setVisibility(View.GONE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.ALIGN_PARENT_END);
        params.topMargin = AppHelper.dpToPx(16, context);
        params.setMarginEnd(AppHelper.dpToPx(16, context));
        root.addView(badge, params);
        return badge;
    }

    /**
     * A channel logo's body of the declared length, read whole; null once cancelled returns true
     * between reads. A body that ends early is an error.
     */
    public static byte[] readChannelLogo(java.io.InputStream input, long length, kotlin.jvm.functions.Function0 cancelled) throws java.io.IOException {
        byte[] logo = new byte[(int) length];
        int read = 0;
        while (read < logo.length) {
            if ((Boolean) cancelled.invoke()) {
                return null;
            }
            int n = input.read(logo, read, logo.length - read);
            if (n < 0) {
                throw new java.io.IOException("Channel logo truncated");
            }
            read += n;
        }
        return logo;
    }
}
