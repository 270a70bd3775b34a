package app.core;

/**
 * Text forms of the byte contents of string values.
 */
public final class AlgorithmNames {
    /**
     * Upper-case hex, two digits a byte, e.g. {0x1c, -1} gives "1CFF".
     */
    public static String toHexString(byte[] bytes) {
        StringBuilder text = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            text.append(Character.toUpperCase(Character.forDigit((b >> 4) & 0xf, 16)));
            text.append(Character.toUpperCase(Character.forDigit(b & 0xf, 16)));
        }
        return text.toString();
    }

    /**
     * One char a byte, each byte taken as an unsigned value.
     */
    public static String fromBytes(byte[] bytes) {
        char[] chars = new char[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            chars[i] = (char) (bytes[i] & 0xff);
        }
        return new String(chars);
    }
}
