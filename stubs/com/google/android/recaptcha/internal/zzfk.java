// Stand-in for an internal class of reCAPTCHA (com.google.android.recaptcha.internal, a protobuf
// writer), named by the program's CommonUtils: zzy is the size of an int written as a varint.
package com.google.android.recaptcha.internal;

public final class zzfk {
    private zzfk() {
    }

    public static int zzy(int value) {
        // Negative values are sign-extended to ten bytes.
        if (value < 0) return 10;
        return (32 - Integer.numberOfLeadingZeros(value) + 6) / 7 + (value == 0 ? 1 : 0);
    }
}
