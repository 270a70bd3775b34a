package app.core;

public abstract class DigestState2 {
    public final int type;

    public long sequence;

    public int flags;

    public int checksum;

    public DigestState2(int type) {
        this.type = type;
        this.sequence = 0L;
        this.flags = 0;
        this.checksum = 0;
    }

    public DigestState2(DigestState2 other) {
        this.type = other.flags;
        this.sequence = other.sequence;
        this.flags = other.type;
        this.checksum = other.checksum;
    }

    /**
     * Writes a 32-byte big-endian layout: type at 0–3, sequence at 4–11, flags at 12–15 and
     * checksum at 28–31. Bytes 16–27 stay zero.
     */
    public byte[] toBytes() {
        byte[] bytes = new byte[32];
        ByteWriter.writeIntBigEndian(bytes, this.type, 0);
        ByteWriter.writeLongBigEndian(bytes, 4, this.sequence);
        ByteWriter.writeIntBigEndian(bytes, this.flags, 12);
        ByteWriter.writeIntBigEndian(bytes, this.checksum, 28);
        return bytes;
    }
}
