/*
 * Turns the bits of one segment into text appended to a shared StringBuilder, with one static
 * method for each segment mode: numeric, alphanumeric, byte, Hanzi and Kanji. Each method takes a
 * character count and the BitSource, reads just that segment's bits and leaves the reader after
 * them. Numeric and alphanumeric values become characters through toAlphaNumericChar and the
 * ALPHANUMERIC_CHARS table. Hanzi and Kanji rebuild two-byte codes and decode them with charsets
 * from CharsetSupport. Byte mode takes its charset from an ECI or guesses one from byte
 * statistics, and also records the raw bytes.
 */
package app.core;

import com.google.zxing.FormatException;
import com.google.zxing.common.BitSource;
import com.google.zxing.common.CharacterSetECI;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Decodes one segment's payload and appends it to result. Each method throws FormatException when
 * the reader holds fewer bits than the count needs, so no partial read precedes the check.
 */
public abstract class SegmentDecoder {
    
    /**
     * A value's position in this table is its alphanumeric code from 0 to 44; digits 0 to 9 come
     * first, so numeric decoding reuses the same table.
     */
    public static final char[] ALPHANUMERIC_CHARS =
        "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ $%*+-./:".toCharArray();
    
    /**
     * Each pair of characters takes 11 bits holding first*45+second, and a lone last character
     * takes 6 bits; with FNC1 in effect, percent signs in the new text are then rewritten.
     */
    public static void decodeAlphanumericSegment(
        BitSource bits,
        StringBuilder result,
        int count,
        boolean fc1InEffect
    ) throws FormatException {
        
        // Marks where this segment's text begins, so FNC1 rewriting touches nothing appended
        // earlier.
        int start = result.length();
        
        // Read two characters at a time
        while (count > 1) {
            
            if (bits.available() < 11) {
                throw FormatException.getFormatInstance();
            }
            
            int nextTwoCharsBits = bits.readBits(11);
            
            // Example: the 11-bit value 1000 gives 1000/45 = 22 ('M') and 1000%45 = 10 ('A').
            // Values of 2025 and up give a first index of 45 or more, which toAlphaNumericChar
            // rejects.
            result.append(toAlphaNumericChar(nextTwoCharsBits / 45));
            
            result.append(toAlphaNumericChar(nextTwoCharsBits % 45));
            
            count -= 2;
        }
        
        if (count == 1) {
            
            if (bits.available() < 6) {
                throw FormatException.getFormatInstance();
            }
            
            result.append(toAlphaNumericChar(bits.readBits(6)));
        }
        
        // Under FNC1, "%%" stands for a literal percent sign and a lone '%' for the group
        // separator 0x1D; "A%%B%C" becomes "A%B", then 0x1D, then "C".
        if (fc1InEffect) {
            
            for (int j = start; j < result.length(); j++) {
                
                if (result.charAt(j) == '%') {
                    
                    if (j < result.length() - 1 && result.charAt(j + 1) == '%') {
                        
                        // Deleting the second percent shifts the text left, so the loop's next
                        // step lands past the kept '%' and never examines it again.
                        result.deleteCharAt(j + 1);
                    } else {
                        
                        result.setCharAt(j, (char) 0x1D);
                    }
                }
            }
        }
    }
    
    /**
     * Reads count whole bytes and decodes them with the ECI charset if one is set, or with a
     * guessed charset if not; the raw byte array also goes into byteSegments.
     */
    public static void decodeByteSegment(
        BitSource bits,
        StringBuilder result,
        int count,
        CharacterSetECI currentCharacterSetECI,
        ArrayList byteSegments
    ) throws FormatException {
        
        // Checked before the loop, so a short reader fails before any byte is consumed.
        if (8 * count > bits.available()) {
            throw FormatException.getFormatInstance();
        }
        
        byte[] readBytes = new byte[count];
        
        int i = 0;
        while (i < count) {
            
            readBytes[i] = (byte) bits.readBits(8);
            
            i++;
        }
        
        Charset encoding;
        label: {
            
            if (currentCharacterSetECI == null) {
                
                Charset defaultEncodingCandidate = CharsetSupport.defaultCharset;
                // A UTF-16 byte-order mark in either order settles the charset at once; this needs
                // more than two bytes.
                if (count > 2 && (readBytes[0] == (byte) 0xFE && readBytes[1] == (byte) 0xFF ||
                    readBytes[0] == (byte) 0xFF && readBytes[1] == (byte) 0xFE)) {
                    encoding = StandardCharsets.UTF_16;
                    break label;
                }
                
                // Guess the encoding from the byte statistics; Shift_JIS stays unless ruled out
                encoding = CharsetSupport.sjis;
                // Shift_JIS can be chosen only when CharsetSupport provides it; a null sjis rules
                // it out from the start.
                boolean canBeShiftJIS = encoding != null;
                boolean hasUtf8Bom = count > 3
                    && readBytes[0] == (byte) 0xEF
                    && readBytes[1] == (byte) 0xBB
                    && readBytes[2] == (byte) 0xBF;
                boolean canBeISO88591 = true;
                boolean canBeUTF8 = true;
                
                int utf8bytesLeft = 0;
                int sjisBytesLeft = 0;
                int utf2BytesChars = 0;
                int utf3BytesChars = 0;
                int utf4BytesChars = 0;
                
                // Longest runs of double-byte and katakana characters
                int maxDoubleByteRun = 0;
                int maxKatakanaRun = 0;
                int doubleByteRun = 0;
                int katakanaRun = 0;
                int sjisKatakanaChars = 0;
                
                // Bytes in 0xA0..0xBF or the multiplication/division signs
                int isoHighOther = 0;
                
                // Stops as soon as all three candidates are ruled out.
                for (int p = 0; p < count && (canBeISO88591 || canBeShiftJIS || canBeUTF8); p++) {
                    int value = readBytes[p] & 0xFF;
                    
                    if (canBeUTF8) {
                        // A continuation byte only needs its high bit set here; a byte below 0x80
                        // where a continuation is expected rules out UTF-8.
                        if (utf8bytesLeft > 0) {
                            if ((value & 0x80) == 0) {
                                canBeUTF8 = false;
                            } else {
                                utf8bytesLeft--;
                            }
                        } else if ((value & 0x80) != 0) {
                            // Lead bytes 110xxxxx expect one continuation, 1110xxxx two and
                            // 11110xxx three; 10xxxxxx with nothing pending, and 11111xxx, are
                            // invalid.
                            if ((value & 0x40) == 0) {
                                canBeUTF8 = false;
                            } else {
                                utf8bytesLeft++;
                                if ((value & 0x20) == 0) {
                                    utf2BytesChars++;
                                } else {
                                    utf8bytesLeft++;
                                    if ((value & 0x10) == 0) {
                                        utf3BytesChars++;
                                    } else {
                                        utf8bytesLeft++;
                                        if ((value & 0x08) == 0) {
                                            utf4BytesChars++;
                                        } else {
                                            canBeUTF8 = false;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    
                    if (canBeISO88591) {
                        // Bytes 0x80 to 0x9F are control codes in ISO-8859-1, so any of them rules
                        // it out.
                        if (value > 0x7F && value < 0xA0) {
                            canBeISO88591 = false;
                        } else if (value > 0x9F && (value < 0xC0 || value == 0xD7 || value == 0xF7)) {
                            isoHighOther++;
                        }
                    }
                    
                    if (canBeShiftJIS) {
                        if (sjisBytesLeft > 0) {
                            // A trail byte must lie in 0x40 to 0xFC and must not be 0x7F.
                            if (value < 0x40 || value == 0x7F || value > 0xFC) {
                                canBeShiftJIS = false;
                            } else {
                                sjisBytesLeft--;
                            }
                        } else if (value == 0x80 || value == 0xA0 || value > 0xEF) {
                            canBeShiftJIS = false;
                        } else if (value > 0xA0 && value < 0xE0) {
                            // Single-byte half-width katakana, 0xA1 to 0xDF, extend the katakana
                            // run and end any double-byte run.
                            sjisKatakanaChars++;
                            katakanaRun++;
                            if (katakanaRun > maxKatakanaRun) {
                                maxKatakanaRun = katakanaRun;
                            }
                            doubleByteRun = 0;
                        } else if (value > 0x7F) {
                            // The remaining high bytes, 0x81 to 0x9F and 0xE0 to 0xEF, are lead
                            // bytes that each need one trail byte.
                            sjisBytesLeft++;
                            doubleByteRun++;
                            if (doubleByteRun > maxDoubleByteRun) {
                                maxDoubleByteRun = doubleByteRun;
                            }
                            katakanaRun = 0;
                        } else {
                            doubleByteRun = 0;
                            katakanaRun = 0;
                        }
                    }
                }
                
                // A multi-byte sequence cut off at the end of the data rules that encoding out.
                if (canBeUTF8 && (utf8bytesLeft > 0)) {
                    canBeUTF8 = false;
                }
                if (canBeShiftJIS && (sjisBytesLeft > 0)) {
                    canBeShiftJIS = false;
                }
                
                // Valid UTF-8 wins only with a BOM or at least one multi-byte character; pure
                // ASCII falls through to the tests below.
                if (canBeUTF8 && (hasUtf8Bom || (utf2BytesChars + utf3BytesChars + utf4BytesChars) > 0)) {
                    encoding = StandardCharsets.UTF_8;
                } else if (!canBeShiftJIS
                    || !CharsetSupport.sjisOrEucDefault && maxKatakanaRun < 3 && maxDoubleByteRun < 3) {
                    // Reached when Shift_JIS is ruled out, or when it is not the configured
                    // default and no katakana or double-byte run reaches three; otherwise encoding
                    // stays Shift_JIS.
                    if (canBeISO88591 && canBeShiftJIS) {
                        // When both are still possible, ISO-8859-1 is picked unless the only
                        // katakana is a single run of two, or high-other bytes make up a tenth of
                        // the data or more. For example, 2 such bytes out of 20 give 20 < 20,
                        // which is false, so Shift_JIS stays.
                        if ((maxKatakanaRun != 2 || sjisKatakanaChars != 2) && (isoHighOther * 10) < count) {
                            encoding = StandardCharsets.ISO_8859_1;
                        }
                    } else if (canBeISO88591) {
                        encoding = StandardCharsets.ISO_8859_1;
                    } else if (!canBeShiftJIS) {
                        // When neither ISO-8859-1 nor Shift_JIS fits, UTF-8 is used if it is still
                        // valid; otherwise the default charset from CharsetSupport is used.
                        encoding = canBeUTF8 ? StandardCharsets.UTF_8 : CharsetSupport.defaultCharset;
                    }
                }
                
            } else {
                
                // The ECI's name is looked up as a Java charset name.
                encoding = Charset.forName(currentCharacterSetECI.name());
            }
        }
        
        result.append(new String(readBytes, encoding));
        
        // The raw bytes are kept alongside the decoded text.
        byteSegments.add(readBytes);
    }
    
    /**
     * Each character takes 13 bits, which are rebuilt into a two-byte GB2312 code; the method
     * throws FormatException when that charset is unavailable.
     */
    public static void decodeHanziSegment(BitSource bits, StringBuilder result, int count) throws FormatException {
        
        if (CharsetSupport.gb2312 == null) {
            throw FormatException.getFormatInstance();
        }
        
        if (13 * count > bits.available()) {
            throw FormatException.getFormatInstance();
        }
        
        byte[] buffer = new byte[2 * count];
        
        int resultStartPos = 0;
        
        while (count > 0) {
            
            int twoBytes = bits.readBits(13);
            
            // The quotient and remainder by 96 become the high and low bytes, because / binds
            // tighter than <<, which binds tighter than |. Example: 960 gives 10<<8|0 = 0x0A00.
            int assembledTwoBytes = twoBytes / 0x060 << 8 | twoBytes % 0x60;
            
            // Results below 0x0A00 get 0xA1A1 added, so 0 becomes 0xA1A1; the rest get 0xA6A1
            // added, so 0x0A00 becomes 0xB0A1.
            if (assembledTwoBytes < 0x00A00) {
                assembledTwoBytes += 0x0A1A1;
            } else {
                assembledTwoBytes += 0x0A6A1;
            }
            
            buffer[resultStartPos] = (byte) (assembledTwoBytes >> 8 & 0xFF);
            
            buffer[resultStartPos + 1] = (byte) (assembledTwoBytes & 0xFF);
            
            resultStartPos += 2;
            
            count--;
        }
        
        result.append(new String(buffer, CharsetSupport.gb2312));
    }
    
    /**
     * Follows the same scheme as Hanzi, with a divisor of 192 and Shift_JIS offsets.
     */
    public static void decodeKanjiSegment(BitSource bits, StringBuilder result, int count) throws FormatException {
        
        if (CharsetSupport.sjis == null) {
            throw FormatException.getFormatInstance();
        }
        
        if (13 * count > bits.available()) {
            throw FormatException.getFormatInstance();
        }
        
        byte[] buffer = new byte[2 * count];
        
        int resultStartPos = 0;
        
        while (count > 0) {
            
            int twoBytes = bits.readBits(13);
            
            // Example: 5952 = 31*192 gives 0x1F00, and 0 gives 0x0000.
            int assembledTwoBytes = twoBytes / 0xC0 << 8 | twoBytes % 0xC0;
            
            // Results below 0x1F00 get 0x8140 added, so 0 becomes 0x8140; from 0x1F00 up, 0xC140
            // is added, so 0x1F00 becomes 0xE040.
            if (assembledTwoBytes < 0x1F00) {
                assembledTwoBytes += 0x08140;
            } else {
                assembledTwoBytes += 0x0C140;
            }
            
            // The byte cast keeps only the low eight bits, so the high byte needs no mask.
            buffer[resultStartPos] = (byte) (assembledTwoBytes >> 8);
            
            buffer[resultStartPos + 1] = (byte) assembledTwoBytes;
            
            resultStartPos += 2;
            
            count--;
        }
        
        result.append(new String(buffer, CharsetSupport.sjis));
    }
    
    /**
     * Digits come in groups of three (10 bits), followed by a last pair (7 bits) or single digit
     * (4 bits); each group's value must be below 1000, 100 or 10 respectively.
     */
    public static void decodeNumericSegment(
        BitSource bits,
        StringBuilder result,
        int count
    ) throws FormatException {
        
        while (count >= 3) {
            
            if (bits.available() < 10) {
                throw FormatException.getFormatInstance();
            }
            
            int threeDigitsBits = bits.readBits(10);
            if (threeDigitsBits >= 1000) {
                throw FormatException.getFormatInstance();
            }
            
            // Example: the 10-bit value 407 yields '4', '0', '7', each digit indexing the front of
            // ALPHANUMERIC_CHARS.
            result.append(toAlphaNumericChar(threeDigitsBits / 100));
            
            result.append(toAlphaNumericChar((threeDigitsBits / 10) % 10));
            
            result.append(toAlphaNumericChar(threeDigitsBits % 10));
            
            count -= 3;
        }
        
        if (count == 2) {
            
            if (bits.available() < 7) {
                throw FormatException.getFormatInstance();
            }
            
            int twoDigitsBits = bits.readBits(7);
            if (twoDigitsBits >= 100) {
                throw FormatException.getFormatInstance();
            }
            
            result.append(toAlphaNumericChar(twoDigitsBits / 10));
            
            result.append(toAlphaNumericChar(twoDigitsBits % 10));
        } else if (count == 1) {
            
            if (bits.available() < 4) {
                throw FormatException.getFormatInstance();
            }
            
            int digitBits = bits.readBits(4);
            if (digitBits >= 10) {
                throw FormatException.getFormatInstance();
            }
            
            result.append(toAlphaNumericChar(digitBits));
        }
    }
    
    /**
     * Maps a value from 0 to 44 to its character; a value past the table throws FormatException
     * rather than an index error.
     */
    public static char toAlphaNumericChar(int value) throws FormatException {
        if (value >= ALPHANUMERIC_CHARS.length) {
            throw FormatException.getFormatInstance();
        }
        return ALPHANUMERIC_CHARS[value];
    }
}
