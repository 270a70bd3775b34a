/*
 * Wraps a row-major byte buffer of luminance values and exposes a width by height window taken
 * from its top-left corner. The window can be read as one packed array, one row at a time, or as a
 * character picture. The constructor fixes both sizes, and toString reads the window through
 * getRow.
 */
package app.core;

public final class CropLuminanceSource {
    public final byte[] data;
    public final int dataHeight;
    public final int dataWidth;
    public final int height;
    public final int width;

    public CropLuminanceSource(byte[] bArr, int i, int i2, int i3, int i4) {
        this.width = i3;
        this.height = i4;
        // Only the sizes are checked, because the window always begins at offset 0. Fitting means
        // width is at most dataWidth and height is at most dataHeight.
        if (i3 > i || i4 > i2) {
            throw new IllegalArgumentException("Crop rectangle does not fit within image data.");
        }
        this.data = bArr;
        this.dataWidth = i;
        this.dataHeight = i2;
    }

    public final byte[] getCroppedData() {
        int i = this.dataWidth;
        byte[] bArr = this.data;
        int i2 = this.width;
        int i3 = this.height;
        // A window covering the whole buffer returns the buffer itself, not a copy, so callers
        // share it.
        if (i2 == i && i3 == this.dataHeight) {
            return bArr;
        }
        int i4 = i2 * i3;
        byte[] bArr2 = new byte[i4];
        // Equal widths make the wanted rows contiguous, so a single copy suffices.
        if (i2 == i) {
            System.arraycopy(bArr, 0, bArr2, 0, i4);
        } else {
            int offset = 0;
            // Example: with dataWidth 4 and a 2 by 2 window, bytes 0-1 and then 4-5 are copied, as
            // offset steps by the full row width.
            for (int i6 = 0; i6 < i3; i6++) {
                System.arraycopy(bArr, offset, bArr2, i6 * i2, i2);
                offset += i;
            }
        }
        return bArr2;
    }

    public final byte[] getRow(int i, byte[] bArr) {
        if (i < 0 || i >= this.height) {
            throw new IllegalArgumentException(CommonUtils.concatIntString(i, "Requested row is outside the image: "));
        }
        int i3 = this.width;
        if (bArr == null || bArr.length < i3) {
            bArr = new byte[i3];
        }
        // Row i starts at i * dataWidth, read from the buffer's left edge. A reuse buffer that is
        // null or shorter than width is replaced.
        System.arraycopy(this.data, i * this.dataWidth, bArr, 0, i3);
        return bArr;
    }

    @Override
    public final String toString() {
        int i = this.width;
        byte[] bArr = new byte[i];
        int i2 = this.height;
        StringBuilder sb = new StringBuilder(i2 * (i + 1));
        for (int i3 = 0; i3 < i2; i3++) {
            bArr = getRow(i3, bArr);
            for (int i4 = 0; i4 < i; i4++) {
                int i5 = bArr[i4] & 255;
                // Darker bytes get denser marks after masking to 0-255: 0-63 gives '#', 64-127
                // gives '+', 128-191 gives '.', and 192-255 gives a space.
                sb.append(i5 < 64 ? '#' : i5 < 128 ? '+' : i5 < 192 ? '.' : ' ');
            }
            sb.append('\n');
        }
        return sb.toString();
    }
}
