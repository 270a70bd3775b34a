/*
 * Pins the outcomes of two policy objects and an error classifier for fixed inputs.
 * resolveStartupConnection takes an HTTP status, a boolean, the panel's status text, an expiry
 * flag and a nullable number, and returns a ConnectResult. resolveProvisioningState maps three
 * flags to a ResolveState. The content fallback policy first creates or keeps a PlaybackSession
 * with resolveState, then feeds player failures to applyEvent, whose FailureDecision carries the
 * action, the next session and a cooldown. The last test checks that a cause chain outweighs VLC's
 * own code in classifyError.
 */
package com.renmerix.mooda.tv.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import app.core.ConnectResult;
import app.core.FailureAction;
import app.core.FailureDecision;
import app.core.PlaybackErrorKind;
import app.core.PlaybackSession;
import app.core.ResolveState;
import java.io.FileNotFoundException;
import java.io.IOException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The startup classification and the content fallback session, through their Kotlin policies. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NativePoliciesTest {
    @Test
    public void startupConnection() {
        NativeStartupConnectionPolicy p = NativeStartupConnectionPolicy.INSTANCE;
        // Only this case accepts: status 200, the flag true, "Active", not expired and 1.
        assertEquals(ConnectResult.ACCEPT, p.resolveStartupConnection(200, true, "Active", false, 1));
        assertEquals(ConnectResult.AUTH_DENIED, p.resolveStartupConnection(401, true, "", false, null));
        // A 0 in the last argument denies auth even with 200 and "Active", like a 401 with null.
        assertEquals(ConnectResult.AUTH_DENIED, p.resolveStartupConnection(200, true, "Active", false, 0));
        // The panel's status or the expiry refuse the subscription.
        assertEquals(ConnectResult.SUBSCRIPTION_DENIED, p.resolveStartupConnection(200, true, "Banned", false, 1));
        assertEquals(ConnectResult.SUBSCRIPTION_DENIED, p.resolveStartupConnection(200, true, "Active", true, 1));
        // With the second argument false, the answer is CONNECTION rather than a denial, as it is
        // for a 503.
        assertEquals(ConnectResult.CONNECTION, p.resolveStartupConnection(200, false, "Active", false, 1));
        assertEquals(ConnectResult.CONNECTION, p.resolveStartupConnection(503, true, "Active", false, 1));
    }

    @Test
    public void provisioning() {
        NativeStartupConnectionPolicy p = NativeStartupConnectionPolicy.INSTANCE;
        // A false first flag gives UNAVAILABLE whatever the others are; either other flag false
        // gives RESET.
        assertEquals(ResolveState.RESOLVE, p.resolveProvisioningState(true, true, true));
        assertEquals(ResolveState.RESET, p.resolveProvisioningState(true, false, true));
        assertEquals(ResolveState.RESET, p.resolveProvisioningState(true, true, false));
        assertEquals(ResolveState.UNAVAILABLE, p.resolveProvisioningState(false, true, true));
    }

    @Test
    public void fallbackToVlcOnceThenFail() {
        NativeContentFallbackPolicy p = NativeContentFallbackPolicy.INSTANCE;
        // A null session starts a new one at generation 1, not yet active.
        PlaybackSession fresh = p.resolveState(null, "film-1");
        assertEquals(1L, fresh.getGeneration());
        assertFalse(fresh.getActive());
        // A rebind of the same source keeps the session.
        assertEquals(fresh, p.resolveState(fresh, "film-1"));
        // A different source starts over at generation 2, one past fresh's generation.
        assertEquals(2L, p.resolveState(fresh, "film-2").getGeneration());

        // The event matches generation 1, with player kind 1 and a progress of 4000 ms; the first
        // failure switches to the other player and records that progress.
        FailureDecision exo = p.applyEvent(fresh, 1L, 1, 1, true, 0L, 0L, 4000L, false, false);
        assertSame(FailureAction.FALLBACK, exo.getAction());
        assertTrue(exo.getState().getActive() && exo.getState().getFallback());
        assertEquals(4000L, exo.getState().getLastProgress());
        assertEquals(1500L, exo.getCooldown());
        // VLC failing as well ends the session; no second fallback.
        FailureDecision vlc = p.applyEvent(exo.getState(), 2L, 2, 1, true, 0L, 0L, 5000L, false, false);
        // The second event, from player kind 2, fails for good, and the returned state no longer
        // has fallback set.
        assertSame(FailureAction.FAIL, vlc.getAction());
        assertFalse(vlc.getState().getFallback());
    }

    @Test
    public void staleAndMalformedEvents() {
        NativeContentFallbackPolicy p = NativeContentFallbackPolicy.INSTANCE;
        PlaybackSession s = p.resolveState(null, "film-1");
        // A 7 in the fourth argument makes the event IGNORE, leaving the session untouched.
        assertSame(FailureAction.IGNORE, p.applyEvent(s, 1L, 1, 7, true, 0L, 0L, 0L, false, false).getAction());
        // An unknown player kind, or a session without generation, is malformed (index 1).
        assertSame(FailureAction.FAIL, p.applyEvent(s, 1L, 3, 1, true, 0L, 0L, 0L, false, false).getAction());
        // A session built with generation 0 fails at once even though the event's kind and values
        // are otherwise accepted ones.
        assertSame(FailureAction.FAIL, p.applyEvent(new PlaybackSession("film-1", 0L, false, false, 0L), 1L, 1, 0, true, 0L, 0L, 0L, false, false).getAction());
    }

    @Test
    public void playbackErrorClassification() {
        // classifyError takes VLC's failure code and an optional throwable.
        ContentPlaybackErrorClassifier c = ContentPlaybackErrorClassifier.INSTANCE;
        // A missing file deep in the cause chain wins over VLC's reason.
        assertEquals(PlaybackErrorKind.MISSING_CONTENT, c.classifyError(7, new IOException(new FileNotFoundException())));
        // VLC's failure kinds alone: a refused URL, no video output, none yet.
        assertEquals(PlaybackErrorKind.SOURCE_UNAVAILABLE, c.classifyError(1, null));
        // Code 7 alone gives VIDEO_OUTPUT_FAILURE; with a FileNotFoundException as the cause, the
        // same code gave MISSING_CONTENT.
        assertEquals(PlaybackErrorKind.VIDEO_OUTPUT_FAILURE, c.classifyError(7, null));
        assertEquals(PlaybackErrorKind.UNKNOWN, c.classifyError(4, null));
    }
}
