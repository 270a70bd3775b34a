package app.core;

import java.util.Arrays;

public abstract class HexDecoder {
    // Maps ASCII '0'-'9', 'A'-'Z' and 'a'-'z' to digit values 0-35; all other entries are -1.
    public static final byte[] HEX_DECODE;

    static {
        byte[] bArr = new byte[128];
        HEX_DECODE = bArr;
        Arrays.fill(bArr, (byte) -1);
        for (int i = 0; i < 10; i++) {
            // 48, 65 and 97 are ASCII '0', 'A' and 'a'. The table has 128 entries, so callers must
            // keep chars below 128.
            HEX_DECODE[i + 48] = (byte) i;
        }
        for (int i2 = 0; i2 < 26; i2++) {
            byte b = (byte) (i2 + 10);
            HEX_DECODE[i2 + 65] = b;
            HEX_DECODE[i2 + 97] = b;
        }
    }
}
