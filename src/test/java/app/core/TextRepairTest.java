package app.core;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** EPG and channel texts decoded with the wrong charset get their Turkish letters back. */
public class TextRepairTest {
    @Test
    public void repairsDoubleEncodedUtf8AndLeavesCleanTextAlone() {
        assertEquals("Günün Özeti", TextRepairKt.fixTurkishMojibake("G\u00c3\u00bcn\u00c3\u00bcn \u00c3\u0096zeti"));
        assertEquals("Haberler", TextRepairKt.fixTurkishMojibake("Haberler"));
    }

    @Test
    public void replacesEscapedLetters() {
        assertEquals("Değişim", TextRepairKt.fixTurkishMojibake("De\\u011fi\\u015fim"));
    }
}
