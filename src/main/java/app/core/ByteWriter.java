/*
 * Splits values into bytes from the highest shift down; writeLongBigEndian reuses the int writer
 * for each 32-bit half.
 */
package app.core;

/**
 * Writes ints and longs into byte arrays, most significant byte first.
 */
public final class ByteWriter {
    public static void writeIntBigEndian(byte[] bytes, int value, int offset) {
        // Needs offset through offset + 3 inside the array, for example 0x01020304 becomes 01 02
        // 03 04.
        bytes[offset] = (byte) (value >>> 24);
        bytes[offset + 1] = (byte) (value >>> 16);
        bytes[offset + 2] = (byte) (value >>> 8);
        bytes[offset + 3] = (byte) value;
    }

    public static void writeLongBigEndian(byte[] bytes, int offset, long value) {
        // High half goes at offset and the low half at offset + 4; unlike the int writer, offset
        // comes before value here.
        writeIntBigEndian(bytes, (int) (value >>> 32), offset);
        writeIntBigEndian(bytes, (int) value, offset + 4);
    }
}
