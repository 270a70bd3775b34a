/*
 * Asymmetric key made of four byte-array parts and an algorithm, with each part passed through
 * AppUtils2.cloneBytes before it is stored.
 */
package app.core;

public final class FourPartKey extends AsymmetricKey {
    public final byte[] first;
    public final byte[] second;
    public final byte[] third;
    public final byte[] fourth;

    public FourPartKey(SecureChannelMessage algorithm, byte[] first, byte[] second, byte[] third, byte[] fourth) {
        super(true, algorithm);
        this.first = AppUtils2.cloneBytes(first);
        this.second = AppUtils2.cloneBytes(second);
        this.third = AppUtils2.cloneBytes(third);
        this.fourth = AppUtils2.cloneBytes(fourth);
    }
}
