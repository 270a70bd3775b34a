/*
 * Holds a byte array by reference, without copying, beside a shared unmodifiable empty list and a
 * per-instance read-only view of it.
 */
package app.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ByteArrayHolder {
    public static final List EMPTY_LIST = Collections.unmodifiableList(new ArrayList());
    public final List immutableEmpty = Collections.unmodifiableList(EMPTY_LIST);
    public final byte[] bytes;

    public ByteArrayHolder(byte[] bArr) {
        this.bytes = bArr;
    }
}
