// Stand-in for an internal class of Firebase Auth (com.google.android.gms.internal.firebase_auth_api,
// an immutable byte sequence), named by the program's CommonUtils: zza copies the bytes it is given.
package com.google.android.gms.internal.firebase_auth_api;

import java.util.Arrays;

public final class zzxt {
    private final byte[] data;

    private zzxt(byte[] data) {
        this.data = data;
    }

    public static zzxt zza(byte[] bytes) {
        return new zzxt(Arrays.copyOf(bytes, bytes.length));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof zzxt && Arrays.equals(data, ((zzxt) o).data);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(data);
    }
}
