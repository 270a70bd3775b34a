/*
 * Static helpers shared across the app. They apply a view state, map small int codes to names,
 * flags or other codes, combine hashes and build strings. Each int-code mapper accepts only its
 * listed codes; for any other value, `throw null` raises a NullPointerException.
 */
package app.core;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.google.android.gms.internal.firebase_auth_api.zzxt;
import com.google.android.recaptcha.internal.zzfk;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.regex.Pattern;

public abstract class CommonUtils {
    /**
     * The result of EnumInts.ordinal picks the action: 0 removes the view from its parent, 1
     * makes it VISIBLE, 2 GONE, 3 INVISIBLE, and anything else does nothing.
     */
    public static final void applyVisibility(int i, View view) {
        int ax = EnumInts.ordinal(i);
        if (ax == 0) {
            ViewParent parent = view.getParent();
            // If there is no parent, or the parent is not a ViewGroup, state 0 leaves the view
            // untouched.
            ViewGroup viewGroup = parent instanceof ViewGroup ? (ViewGroup) parent : null;
            if (viewGroup != null) {
                if (Log.isLoggable("FragmentManager", 2)) {
                    view.toString();
                    viewGroup.toString();
                }
                viewGroup.removeView(view);
            }
        } else if (ax == 1) {
            if (Log.isLoggable("FragmentManager", 2)) {
                view.toString();
            }
            view.setVisibility(0);
        } else if (ax != 2) {
            if (ax != 3) {
                return;
            }
            if (Log.isLoggable("FragmentManager", 2)) {
                view.toString();
            }
            view.setVisibility(4);
        } else {
            if (Log.isLoggable("FragmentManager", 2)) {
                view.toString();
            }
            view.setVisibility(8);
        }
    }

    /**
     * Maps codes 1 to 4 to mode names; for example, 3 gives "software_safe", and 0 or 5 throws.
     */
    public static final String securityModeName(int i) {
        if (i == 1) {
            return "primary";
        }
        if (i == 2) {
            return "relaxed";
        }
        if (i == 3) {
            return "software_safe";
        }
        if (i != 4) {
            throw null;
        }
        return "minimal_safe";
    }

    /**
     * Only 1 and 2 are valid codes; every other value throws.
     */
    public static String vlcSourceName(int i) {
        if (i == 1) {
            return "vlc_live";
        }
        if (i != 2) {
            throw null;
        }
        return "vlc_content";
    }

    /**
     * Codes 4 and 5 return true, codes 1 to 3 return false, and anything else throws.
     */
    public static final boolean isFallbackMode(int i) {
        if (i != 1 && i != 2 && i != 3) {
            if (i == 4) {
                return true;
            }
            if (i != 5) {
                throw null;
            }
            return true;
        }
        return false;
    }

    /**
     * Maps 1 to 5 onto 2, -2, 1, 3 and 4, so the order is not kept and only code 2 gives a
     * negative result.
     */
    public static final int mapCode(int i) {
        if (i == 1) {
            return 2;
        }
        if (i == 2) {
            return -2;
        }
        if (i == 3) {
            return 1;
        }
        if (i == 4) {
            return 3;
        }
        if (i != 5) {
            throw null;
        }
        return 4;
    }

    /**
     * Integer.hashCode(i) is i itself, so the result is (i + i2) * i3, and int overflow wraps
     * silently.
     */
    public static int combineHash(int i, int i2, int i3) {
        return (Integer.hashCode(i) + i2) * i3;
    }

    /**
     * The product is formed first and then divided with truncation. For example, (7, 3, 2, 1)
     * gives 21 / 2 = 10, plus 1, which is 11. A large product can overflow before the division,
     * and i3 of 0 throws ArithmeticException.
     */
    public static int scaleAndOffset(int i, int i2, int i3, int i4) {
        return ((i * i2) / i3) + i4;
    }

    /**
     * Long.hashCode XORs the high and low 32 bits before i is added and the sum is multiplied by
     * i2.
     */
    public static int combineHashLong(int i, long j, int i2) {
        return (Long.hashCode(j) + i) * i2;
    }

    public static zzxt wrapIntBytes(Integer num, ByteBuffer byteBuffer) {
        // putInt writes four bytes at the buffer's current position, but array() returns the whole
        // backing array. The buffer must therefore be array-backed and have at least four bytes
        // left.
        return zzxt.zza(byteBuffer.putInt(num.intValue()).array());
    }

    public static String concatIntString(int i, String str) {
        return new StringBuilder(str).append(i).toString();
    }

    public static String concatLong(String str, long j) {
        return new StringBuilder(str).append(j).toString();
    }

    // The collections' hash smearing: spreads the hash code's bits before it is masked to a table
    // index, so hashes differing only in high bits land in different buckets. null hashes as 0.
    public static int smearedHash(Object obj) {
        return 461845907 * Integer.rotateLeft((obj == null ? 0 : obj.hashCode()) * -862048943, 15);
    }

    public static String regexReplace(String str, String str2, String str3) {
        // The pattern is compiled on every call. In str3, '$' and '\' are read as group references
        // and escapes.
        return Pattern.compile(str).matcher(str2).replaceAll(str3);
    }

    public static StringBuilder buildStringInt(int i, String str, String str2) {
        return new StringBuilder(str).append(i).append(str2);
    }

    public static StringBuilder concatTwo(String str, String str2) {
        return new StringBuilder().append(str).append(str2);
    }

    public static StringBuilder concatFive(String str, String str2, String str3, String str4, String str5) {
        return new StringBuilder(str).append(str2).append(str3).append(str4).append(str5);
    }

    public static void putEntry(int i, int i2, Hash hash, HashMap hashMap, Integer num) {
        // The map is keyed by num, so an existing entry for the same key is replaced.
        hashMap.put(num, new HashEntry(i, i2, hash));
    }

    public static void requireNull(Object obj) {
        // Passes only for null; any other value throws ClassCastException.
        if (obj != null) {
            throw new ClassCastException();
        }
    }

    public static void logError(String str, String str2, String str3) {
        // str3 is the log tag, and the message is str followed by str2.
        Log.e(str3, new StringBuilder(str).append(str2).toString());
    }

    public static void appendAll(StringBuilder sb, String str, String str2, String str3, String str4) {
        sb.append(str);
        sb.append(str2);
        sb.append(str3);
        sb.append(str4);
    }

    public static int varintSize3(int i, int i2, int i3) {
        // Adds i2 and i3 to what zzfk.zzy returns for i; varintSize4 adds a third term in the same
        // way.
        return zzfk.zzy(i) + i2 + i3;
    }

    public static int varintSize4(int i, int i2, int i3, int i4) {
        return zzfk.zzy(i) + i2 + i3 + i4;
    }
}
