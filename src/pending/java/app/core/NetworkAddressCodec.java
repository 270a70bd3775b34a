/*
 * One class that fills several unrelated roles, selected by the type field set in each
 * constructor, with the loosely typed param1 and param2 reinterpreted per role. Type 3 holds an
 * IPv4 address string and prefix length, can mask the address to its network and prints as
 * address/prefix. Type 1 encodes a decoded Bitmap as JPEG at quality 100. Type 8 feeds a prefix,
 * key and message into a digest sink and reads param2 output bytes. Other roles treat param1 as a
 * millisecond timestamp or as a lazily created cross-fade transition.
 */
package app.core;

import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.Options;
import android.graphics.Bitmap;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.io.ByteArrayOutputStream;
import java.util.Locale;

public final class NetworkAddressCodec implements Transformer, ViewPredicate3, ResourceEncoder {
    public static volatile NetworkAddressCodec instance = null;
    public static final TrailerConfigFactory POOL = new TrailerConfigFactory(3);
    public Object param1;
    public int param2;
    public final int type;

    public NetworkAddressCodec(byte b, int i) {
        this.type = i;
    }

    public NetworkAddressCodec(int i) {
        this.type = 6;
        this.param2 = i;
    }

    public NetworkAddressCodec(String str, String str2) {
        this.type = 3;
        this.param1 = str;
        // prefix length from the trailing zero bits of the netmask
        long ipv4ToLong = ipv4ToLong(str2) + 4294967296L;
        int i = 0;
        while ((1 & ipv4ToLong) == 0) {
            i++;
            ipv4ToLong >>= 1;
        }
        this.param2 = ipv4ToLong == 8589934591L >> i ? 32 - i : 32;
    }

    public NetworkAddressCodec() {
        this.type = 1;
        this.param1 = Bitmap.CompressFormat.JPEG;
        this.param2 = 100;
    }

    public NetworkAddressCodec(int i, DigestSpec digestSpec) {
        this.type = 8;
        if (digestSpec == null) {
            throw new NullPointerException("digest == null");
        }
        this.param1 = DigestSinkFactory.create(digestSpec);
        this.param2 = i;
    }

    public NetworkAddressCodec(int i, Object obj, int i2) {
        this.type = i2;
        this.param2 = i;
        this.param1 = obj;
    }

    public NetworkAddressCodec(Object obj, int i, int i2) {
        this.type = i2;
        this.param1 = obj;
        this.param2 = i;
    }

    public static long ipv4ToLong(String str) {
        String[] split = str.split("\\.");
        // The first octet is parsed as a long so that shifting it by 24 cannot turn negative, as
        // 255 << 24 would as an int. Fewer than four parts throws ArrayIndexOutOfBoundsException,
        // and a non-numeric part throws NumberFormatException.
        return (Long.parseLong(split[0]) << 24) + (Integer.parseInt(split[1]) << 16) + (Integer.parseInt(split[2]) << 8) + Integer.parseInt(split[3]);
    }

    @Override // app.core.ViewPredicate3
    public boolean accept(View view) {
        ((BottomSheetBehavior) this.param1).bb(this.param2);
        return true;
    }

    public byte[] hashWithKey(byte[] bArr, byte[] bArr2) {
        // The key must be exactly as long as the digest output length held in param2, and the
        // second argument exactly 32 bytes.
        if (bArr.length != this.param2) {
            throw new IllegalArgumentException("wrong key length");
        } else if (bArr2.length == 32) {
            return computeHash(bArr, 3, bArr2);
        } else {
            throw new IllegalArgumentException("wrong address length");
        }
    }

    /**
     * Writes the bytes from AppConfig.toBytes, then the key, then the message into the sink, and
     * reads param2 bytes back, squeezing when the sink is extendable.
     */
    public byte[] computeHash(byte[] bArr, int i, byte[] bArr2) {
        int config = this.param2;
        byte[] prefix = AppConfig.toBytes(config, i);
        int length = prefix.length;
        ByteSink byteSink = (DigestSink) this.param1;
        byteSink.write(prefix, 0, length);
        byteSink.write(bArr, 0, bArr.length);
        byteSink.write(bArr2, 0, bArr2.length);
        byte[] bArr3 = new byte[config];
        if (byteSink instanceof ExtendableDigest) {
            ((ExtendableDigest) byteSink).squeeze(bArr3, 0, config);
            return bArr3;
        }
        byteSink.readInto(0, bArr3);
        return bArr3;
    }

    public boolean hasValue() {
        return ((Long) this.param1) != null;
    }

    public boolean applyNetmask() {
        long ipv4ToLong = ipv4ToLong((String) this.param1);
        // Shifting 0xFFFFFFFF left by 32 − prefix keeps the top prefix bits; prefix 0 shifts by 32
        // and clears everything.
        long intValue = (4294967295L << (32 - this.param2)) & ipv4ToLong;
        // Returns false without touching param1 when the address is already its own network
        // address.
        if (intValue == ipv4ToLong) {
            return false;
        }
        Locale locale = Locale.US;
        this.param1 = ((intValue & (-16777216)) >> 24) + "." + ((intValue & 16711680) >> 16) + "." + ((intValue & 65280) >> 8) + "." + (intValue & 255);
        return true;
    }

    /**
     * Returns the fallback i when no timestamp is stored; otherwise param2 minus the whole seconds
     * elapsed since param1, so param2 60, start 1000 and now 31500 give 30.
     */
    public int remainingSeconds(int i, long j) {
        Long l = (Long) this.param1;
        if (l != null) {
            long longValue = l.longValue();
            i = (int) IndexMath.longAtLeast(this.param2 - (IndexMath.longAtLeast(j - longValue, 0L) / 1000), -2147483648L);
        }
        return i;
    }

    @Override // java.lang.Object
    public String toString() {
        switch (this.type) {
            case 3:
                Locale locale = Locale.ENGLISH;
                return (String) this.param1 + "/" + this.param2;
            default:
                return super.toString();
        }
    }

    @Override
    public Transition getStrategy(int i) {
        // Code 5 gets the shared NeverMatch instance instead of a cross-fade.
        if (i == 5) {
            return NeverMatch.instance;
        }
        // The cross-fade is built once with duration param2 and cached in param1 for later calls.
        if (((CrossFadeTransition) this.param1) == null) {
            this.param1 = new CrossFadeTransition(this.param2);
        }
        return (CrossFadeTransition) this.param1;
    }

    @Override
    public Resource transform(Resource decodeResult, Options decodeOptions) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        ((Bitmap) decodeResult.get()).compress((Bitmap.CompressFormat) this.param1, this.param2, byteArrayOutputStream);
        // The decoded bitmap is released only after compression has read its pixels.
        decodeResult.release();
        return new ByteArrayResult(byteArrayOutputStream.toByteArray());
    }
}
