/*
 * Private key held as two KeyHalf pairs built from four byte parts. The encoding constructor
 * requires the input to be exactly four times the parameter spec length and splits it in order.
 * getEncoded joins the four parts back in the same order.
 */
package app.core;

public final class SplitPrivateKey
    extends SecureChannelMessage
{
    public final KeyHalf leftKey;
    public final KeyHalf rightKey;

    public SplitPrivateKey(SplitKeyParameters params, byte[] encoding)
    {
        super(true, params);

        int coordinateSize = params.spec.length();
        // Example: a spec length of 32 needs 128 bytes; bytes 0 to 31 and 32 to 63 form the left
        // half, 64 to 95 and 96 to 127 the right half.
        if (encoding.length != coordinateSize * 4)
        {
            throw new IllegalArgumentException("private key encoding does not match parameters");
        }

        this.leftKey = new KeyHalf(
            AppUtils2.copyOfRangeBytes(encoding, 0, coordinateSize), 
            AppUtils2.copyOfRangeBytes(encoding, 1 * coordinateSize, 2 * coordinateSize));
        this.rightKey = new KeyHalf(AppUtils2.copyOfRangeBytes(encoding, 2 * coordinateSize, 3 * coordinateSize), 
            AppUtils2.copyOfRangeBytes(encoding, 3 * coordinateSize, 4 * coordinateSize));
    }

    public SplitPrivateKey(SplitKeyParameters params, byte[] k1, byte[] k2, byte[] k3, byte[] k4)
    {
        super(true, params);

        this.leftKey = new KeyHalf(k1, k2);
        this.rightKey = new KeyHalf(k3, k4);
    }
    /**
     * Return the encoding of this key.
     *
     * @return the four key parts concatenated.
     */
    public byte[] getEncoded()
    {
        return AppUtils2.concatAllBytes(new byte[][]{leftKey.first,
            leftKey.second, rightKey.first, rightKey.second});
    }
}
