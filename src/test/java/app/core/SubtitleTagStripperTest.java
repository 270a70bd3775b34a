package app.core;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Track and title labels lose their language tags; a label that is only a tag stays as it is. */
public class SubtitleTagStripperTest {
    @Test
    public void stripsBracketTagsAndLeadingPrefixes() {
        assertEquals("Film Two", SubtitleTagStripper.stripTags("Film  [EN]  Two"));
        assertEquals("Title", SubtitleTagStripper.stripTags("TR: EN: Title"));
        assertEquals("Altyazı", SubtitleTagStripper.stripTags("Altyazı (TR)"));
    }

    @Test
    public void keepsLabelThatIsOnlyATag() {
        assertEquals("[TR]", SubtitleTagStripper.stripTags(" [TR] "));
    }
}
