package com.renmerix.mooda.tv.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import android.app.Application;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The recovery gate as PairingController drives it: 8-slot state, 9-slot events, 15-slot answers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NativePairingBackupGateTest {
    private static final long END = 42L;

    private static long[] step(long[] state, long kind, long receiver, long staged) {
        long[] next = NativePairingBackupGate.INSTANCE.reduce(state,
                new long[]{kind, 1L, END, state[3], staged, 0L, 0L, receiver, 0L});
        assertEquals(15, next.length);
        return next;
    }

    private static long[] fresh() { return new long[]{0L, 0L, END, 0L, 0L, 0L, 0L, 0L}; }

    @Test
    public void preparePathReachesSixAndMayCommit() {
        long[] s = fresh();
        for (long[] e : new long[][]{{0, 1, 0}, {1, 1, 0}, {3, 1, 1}, {12, 1, 1}}) {
            long[] next = step(s, e[0], e[1], e[2]);
            assertEquals("event " + e[0], 1L, next[14]);
            s = Arrays.copyOfRange(next, 0, 8);
        }
        assertEquals(6L, s[0]);
        // The commit event moves a prepared state to 8.
        assertEquals(8L, step(s, 14, 1, 1)[0]);
        long[] command = {6L, 3L, 12L, END, 1L, 1L};
        assertTrue(NativePairingBackupGate.INSTANCE.canExecute(s, command, END, false, false));
        // Another fence, a tombstone or a pending unlink stop it.
        assertFalse(NativePairingBackupGate.INSTANCE.canExecute(s, command, END + 1, false, false));
        assertFalse(NativePairingBackupGate.INSTANCE.canExecute(s, command, END, true, false));
        assertFalse(NativePairingBackupGate.INSTANCE.canExecute(s, command, END, false, true));
    }

    @Test
    public void refusedEventsKeepTheState() {
        long[] s = fresh();
        // Binding before opening, staging without the staged flag, and an unknown receiver kind.
        for (long[] e : new long[][]{{1, 1, 0}, {0, 3, 0}, {14, 1, 1}}) {
            long[] next = step(s, e[0], e[1], e[2]);
            assertEquals(0L, next[14]);
            assertArrayEquals(s, Arrays.copyOfRange(next, 0, 8));
        }
        long[] bound = Arrays.copyOfRange(step(Arrays.copyOfRange(step(s, 0, 2, 0), 0, 8), 1, 2, 0), 0, 8);
        assertEquals(0L, step(bound, 3, 2, 0)[14]);
        // Discovery commit from the bound state answers 7.
        assertEquals(7L, step(bound, 5, 2, 0)[8]);
    }
}
