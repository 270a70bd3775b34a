package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.text.Spanned;
import java.util.Locale;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Channel and category names as the lists show them: the panel's small-letter quality markers
 * become one badge (a trailing tag before a leading one), and search keys are title-cased words
 * with the broadcaster and quality words kept upper-case.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChannelTitleCleaningTest {
    private static BadgeSpan badge(CharSequence title) {
        BadgeSpan[] spans = ((Spanned) title).getSpans(0, title.length(), BadgeSpan.class);
        assertEquals(1, spans.length);
        return spans[0];
    }

    @Test
    public void qualityMarkerBecomesOneBadge() {
        // The FHD marker ends in the HD marker: no stray letter may be left before the tag
        CharSequence title = TitleCleaner.cleanTitle("Kanal D \u1da0\u1d34\u1d30");
        assertEquals("Kanal D FHD", title.toString());
        BadgeSpan span = badge(title);
        assertEquals("FHD", span.label);
        Spanned spanned = (Spanned) title;
        assertEquals("Kanal D ".length(), spanned.getSpanStart(span));
    }

    @Test
    public void aPanelMarkerGivesAnOutlinedBadgeAndAPlainTagAFilledOne() {
        assertTrue(badge(TitleCleaner.cleanTitle("Kanal D \u1d34\u1d30")).emphasized);
        assertFalse(badge(TitleCleaner.cleanTitle("Kanal D HD")).emphasized);
    }

    @Test
    public void trailingTagWinsOverLeadingOne() {
        CharSequence title = TitleCleaner.cleanTitle("HD Sport 4K");
        assertEquals("HD Sport 4K", title.toString());
        assertEquals("4K", badge(title).label);
        // A leading tag alone is cut and moved to the end
        assertEquals("Sport UHD", TitleCleaner.cleanTitle("UHD Sport").toString());
        // No tag: a plain string, no span
        assertFalse(TitleCleaner.cleanTitle("  Haber  ") instanceof Spanned);
        assertEquals("Haber", TitleCleaner.cleanTitle("  Haber  ").toString());
    }

    @Test
    public void titleCaseCapitalisesWordsButKeepsStopWords() {
        Locale.setDefault(Locale.ROOT);
        assertEquals("TRT Belgesel HD", TitleCleaner.toTitleCase(" trt BELGESEL hd "));
        assertEquals("Kids-Zone 4K", TitleCleaner.toTitleCase("KIDS-zone 4k"));
    }
}
