/*
 * Holds charset constants resolved once when the class loads; Charset.forName throws for an
 * unsupported name, and here that would fail class initialization.
 */
package app.core;

import java.nio.charset.Charset;

public abstract class Charsets {
    public static final Charset UTF_8 = Charset.forName("UTF-8");
    public static final Charset US_ASCII;
    public static final Charset ISO_8859_1;

    /**
     * Volatile so a write on one thread is seen by readers on others; both start null and nothing
     * in this class assigns them.
     */
    public static volatile Charset defaultCharset;
    public static volatile Charset fallbackCharset;

    static {
        // Looked up without keeping the results.
        Charset.forName("UTF-16");
        Charset.forName("UTF-16BE");
        Charset.forName("UTF-16LE");
        US_ASCII = Charset.forName("US-ASCII");
        ISO_8859_1 = Charset.forName("ISO-8859-1");
    }
}
