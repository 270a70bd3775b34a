/*
 * Counts UTF-8 byte lengths and packs the bytes of an unfinished UTF-8 sequence into an int state.
 * partialStateAt picks the packing by how many bytes follow the lead byte before limit, from zero
 * to two. Each state is -1 when the lead byte is above -12 or any following byte is above -65.
 * Otherwise the bytes are XORed into successive 8-bit slots. PROCESSOR is chosen once, when the
 * class loads, from the unsafe-access and platform checks.
 */
package app.core;

public abstract class Utf8 {
    public static final ThemeHelper PROCESSOR = (UnsafeAccess.hasUnsafeArrayOperations
            && UnsafeAccess.unalignedAccessSupported
            && !PlatformCheck.isAndroid())
                    ? new ProcessorImpl(1)
                    : new ProcessorImpl(0);

    public static int partialStateAt(byte[] bytes, int start, int limit) {
        // start must be at least 1, because the lead byte is read at start - 1. More than two
        // following bytes raises AssertionError.
        int byte1 = bytes[start - 1];
        switch (limit - start) {
            case 0:
                return byte1 > -12 ? -1 : byte1;
            case 1:
                return incompleteState2(byte1, bytes[start]);
            case 2:
                return incompleteState3(byte1, bytes[start], bytes[start + 1]);
            default:
                throw new AssertionError();
        }
    }

    public static int incompleteState2(int byte1, int byte2) {
        return (byte1 > -12 || byte2 > -65) ? -1 : byte1 ^ (byte2 << 8);
    }

    public static int incompleteState3(int byte1, int byte2, int byte3) {
        return (byte1 > -12 || byte2 > -65 || byte3 > -65)
                ? -1
                : byte1 ^ (byte2 << 8) ^ (byte3 << 16);
    }

    public static int encodedLength(CharSequence sequence) {
        int utf16Length = sequence.length();
        int utf8Length = utf16Length;
        int i = 0;

        // This loop optimizes for pure ASCII.
        while (i < utf16Length && sequence.charAt(i) < 0x80) {
            i++;
        }

        // This loop optimizes for chars less than 0x800.
        for (; i < utf16Length; i++) {
            char c = sequence.charAt(i);
            if (c < 0x800) {
                // (0x7f - c) >>> 31 is 1 when c is above 0x7f and 0 otherwise, so chars from 0x80
                // to 0x7ff add one byte. For example, "é" (0xe9) counts 1 + 1 = 2 bytes.
                utf8Length += ((0x7f - c) >>> 31); // branch free!
            } else {
                // Count the rest: two extra bytes per char, a surrogate pair counted once.
                int extraLength = 0;
                for (; i < utf16Length; i++) {
                    char c2 = sequence.charAt(i);
                    if (c2 < 0x800) {
                        extraLength += (0x7f - c2) >>> 31; // branch free!
                    } else {
                        // Chars from 0x800 up add two extra bytes. A valid surrogate pair adds two
                        // for the pair and skips its low half, so a supplementary code point
                        // totals 2 + 2 = 4 bytes.
                        extraLength += 2;
                        if (Character.MIN_SURROGATE <= c2 && c2 <= Character.MAX_SURROGATE) {
                            // Check that we have a well-formed surrogate pair.
                            if (Character.codePointAt(sequence, i) < Character.MIN_SUPPLEMENTARY_CODE_POINT) {
                                // A lone or reversed surrogate fails this check and stops the
                                // count with UnpairedSurrogateException.
                                throw new UnpairedSurrogateException(i, utf16Length);
                            }
                            i++;
                        }
                    }
                }
                utf8Length += extraLength;
                break;
            }
        }

        if (utf8Length < utf16Length) {
            // Necessary and sufficient condition for overflow because of maximum 3x expansion
            throw new IllegalArgumentException(
                    "UTF-8 length does not fit in int: " + (utf8Length + (1L << 32)));
        }
        return utf8Length;
    }
}
