/*
 * Resolves the SJIS and GB2312 charsets once at class load, leaving a field null when the platform
 * does not support that name. It also records whether the JVM default charset is SJIS or EUC_JP,
 * so every static field is fixed before any caller reads it.
 */
package app.core;

import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;

public abstract class CharsetSupport {

    public static final Charset defaultCharset = Charset.defaultCharset();

    public static final Charset sjis;

    public static final Charset gb2312;

    public static final boolean sjisOrEucDefault;

    static {
        Charset charset0 = null;
        try {
            charset0 = Charset.forName("SJIS");
        } catch (UnsupportedCharsetException ignored) {
        }
        sjis = charset0;
        Charset charset1 = null;
        try {
            charset1 = Charset.forName("GB2312");
        } catch (UnsupportedCharsetException ignored) {
        }
        gb2312 = charset1;
        Charset charset2 = null;
        try {
            charset2 = Charset.forName("EUC_JP");
        } catch (UnsupportedCharsetException ignored) {
        }
        // EUC_JP is looked up only for this check and is not kept in a field.
        sjisOrEucDefault = (sjis != null && sjis.equals(defaultCharset)) || (charset2 != null && charset2.equals(defaultCharset));

    }
}
