/*
 * Pairs a session code with a database reference and can render the code as a QR bitmap. Equality,
 * hashing and the string form all use both fields.
 */
package app.core;

import android.graphics.Bitmap;
import com.google.firebase.database.DatabaseReference;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import kotlin.jvm.internal.Intrinsics;

public final class Invitation
{
    public final ConfigDigest code;
    public final DatabaseReference ref;

    public Invitation(final ConfigDigest code, final DatabaseReference ref) {
        this.code = code;
        this.ref = ref;
    }

    /** The session's code as a 600 px QR code, black on white, for the phone that approves it. */
    public final Bitmap getQrBitmap() {
        final BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(this.code.getValue(), BarcodeFormat.QR_CODE, 600, 600);
        } catch (final WriterException e) {
            // The writer's checked exception is rethrown unchecked, so a code that cannot be
            // encoded reaches the caller as an IllegalStateException.
            throw new IllegalStateException(e);
        }
        // Pixels are row-major: index i is column i % 600 and row i / 600, so index 601 is column
        // 1, row 1.
        final int[] pixels = new int[600 * 600];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = matrix.get(i % 600, i / 600) ? 0xFF000000 : 0xFFFFFFFF;
        }
        return Bitmap.createBitmap(pixels, 600, 600, Bitmap.Config.ARGB_8888);
    }

    @Override
    public final boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Invitation)) {
            return false;
        }
        final Invitation invitation = (Invitation)o;
        return Intrinsics.areEqual(this.code, invitation.code) && Intrinsics.areEqual(this.ref, invitation.ref);
    }

    @Override
    public final int hashCode() {
        // Combines both field hashes as ref.hashCode() + 31 * code.hashCode(), over the same two
        // fields that equals compares.
        return this.ref.hashCode() + this.code.hashCode() * 31;
    }

    @Override
    public final String toString() {
        final ConfigDigest code = this.code;
        final DatabaseReference ref = this.ref;
        final StringBuilder sb = new StringBuilder();
        sb.append("Invitation(code=");
        sb.append(code);
        sb.append(", ref=");
        sb.append(ref);
        sb.append(")");
        return sb.toString();
    }
}
