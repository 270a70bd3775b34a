package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Catch-up of a past programme: which channels offer it, and the panel's time-shift address
 * with the start in the panel's time (Europe/Istanbul) and the length in minutes.
 */
public class CatchupUrlTest {
    private static Channel2 channel(Integer tvArchive, Object archiveDuration) {
        return new Channel2(3, "Haber", "live", 7, null, null, null, "10", null, null, tvArchive, null,
                archiveDuration, null);
    }

    @Test
    public void archiveFlagOrPositiveDurationOffersCatchup() {
        assertTrue(channel(1, null).hasCatchup());
        assertTrue(channel(0, "3").hasCatchup());
        assertTrue(channel(null, 2.5).hasCatchup());
        assertFalse(channel(0, "none").hasCatchup());
        assertFalse(channel(null, 0.9).hasCatchup());
    }

    @Test
    public void timeshiftAddressUsesPanelTimeAndOneSeparator() {
        // 1 700 000 000 s is 2023-11-14 22:13:20 UTC, 01:13 on the 15th in Istanbul (UTC+3)
        assertEquals("http://panel:8080/timeshift/u/p/60/2023-11-15:01-13/7.ts",
                channel(1, null).buildTimeshiftUrl("http://panel:8080//", "u", "p", 60, 1_700_000_000L));
    }

    @Test(expected = IllegalArgumentException.class)
    public void programmeWithoutLengthIsRefused() {
        channel(1, null).buildTimeshiftUrl("http://panel", "u", "p", 0, 1_700_000_000L);
    }
}
