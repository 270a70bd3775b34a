/*
 * Calls MtrNative.probe on the loopback address and reads its answer as four pipe-separated
 * fields, beginning with "reached" or "error".
 */
package com.renmerix.mooda.tv.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** One hop probe against this machine: the target itself answers with port unreachable. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MtrNativeTest {
    @Test
    public void loopbackIsReachedOnTheFirstHop() {
        // The -1 limit keeps trailing empty fields, so the length check also catches a last field
        // that is missing.
        String[] parts = MtrNative.INSTANCE.probe("127.0.0.1", 1, 800).split("\\|", -1);
        assertEquals(4, parts.length);
        assertEquals("reached", parts[0]);
        assertEquals("127.0.0.1", parts[1]);
        assertTrue(Double.parseDouble(parts[2]) >= 0.0);
        // The last field equals the 1 passed as the second argument.
        assertEquals("1", parts[3]);
    }

    @Test
    public void badInputIsAnError() {
        // A 0 as the second argument gives an answer starting with "error|" rather than an
        // exception.
        assertTrue(MtrNative.INSTANCE.probe("127.0.0.1", 0, 800).startsWith("error|"));
    }
}
