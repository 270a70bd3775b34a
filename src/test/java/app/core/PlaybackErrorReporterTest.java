/*
 * Calls PlaybackErrorReporter's static helpers directly. buildReportException makes a
 * PlaybackReportException from a screen name, an error name and a throwable. sanitizeName screens
 * names. isRecoverableLiveTvError decides from the screen name and the cause chain. The rate limit
 * is tested through AnalyticsTracker.tryAcquire with keys shaped like e:screen:error.
 * reportThrowable is called only to show that it returns without throwing.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.media3.common.PlaybackException;

import java.net.SocketTimeoutException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The handled-error reports: their message, their stack, their rate limit and the live-TV rule. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlaybackErrorReporterTest {
    @Test
    public void reportCarriesTheCauseChainAndAShortStack() {
        // The outer exception wraps a socket timeout, which gives a cause chain of two links.
        PlaybackReportException report = PlaybackErrorReporter.buildReportException("playback", "player_error",
                new IllegalStateException(new SocketTimeoutException("read")));
        // The message starts with handled, the two names and the outer exception's full class
        // name, joined by colons.
        assertTrue(report.getMessage().startsWith("handled:playback:player_error:java.lang.IllegalStateException:"));
        // cause_types lists simple class names from the outermost exception to the innermost.
        assertTrue(report.getMessage().contains(":cause_types=IllegalStateException,SocketTimeoutException"));
        // At most 48 frames are kept.
        assertTrue(report.getStackTrace().length <= 48);
        for (StackTraceElement frame : report.getStackTrace()) {
            // No frame keeps its file name.
            assertNull(frame.getFileName());
        }
        // Names that are no short identifiers are reported as Unknown.
        assertEquals("Unknown", PlaybackErrorReporter.sanitizeName("live tv!"));
    }

    @Test
    public void aKeyIsAdmittedOncePerWindow() {
        // A new tracker has admitted no keys yet.
        AnalyticsTracker tracker = new AnalyticsTracker(new DataHelper((byte) 0, 16));
        assertTrue(tracker.tryAcquire("e:playback:player_error", true));
        // A second request for the same key inside the window is refused.
        assertFalse(tracker.tryAcquire("e:playback:player_error", true));
        // The limit is per key, so a key with a different screen part is admitted right after.
        assertTrue(tracker.tryAcquire("e:live_tv:player_error", true));
        // Reporting never throws, even with no crash log set up.
        PlaybackErrorReporter.reportThrowable("dashboard", "catalog_refresh", new RuntimeException());
    }

    @Test
    public void liveTvErrorsAreRecoverableOnlyForNetworkCauses() {
        // The exception carries a network I/O error code and a socket-timeout cause.
        PlaybackException network = new PlaybackException("io", new SocketTimeoutException(), PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_FAILED);
        // Recoverable because the screen is live_tv and the chain holds this network error.
        assertTrue(PlaybackErrorReporter.isRecoverableLiveTvError("live_tv", "player_error", network));
        // The same exception on the vod screen is refused, so the live_tv screen name is required.
        assertFalse(PlaybackErrorReporter.isRecoverableLiveTvError("vod", "player_error", network));
        // A bare socket error gives no network signal; a state error anywhere rejects the chain.
        assertFalse(PlaybackErrorReporter.isRecoverableLiveTvError("live_tv", "player_error", new SocketTimeoutException()));
        assertFalse(PlaybackErrorReporter.isRecoverableLiveTvError("live_tv", "player_error", new IllegalStateException(network)));
    }
}
