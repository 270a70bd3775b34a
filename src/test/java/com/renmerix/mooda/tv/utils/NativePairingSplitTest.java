/*
 * Tests four pairing objects (split discovery, the split graph's capsule check, code-free
 * enrollment and reset repair) by feeding each a flat long[] packet and checking the array, number
 * or flag it returns. The helpers split() and select() build discovery packets: a three-long
 * header, then per split an eight-long header followed by eight-long item blocks. capsule() builds
 * a sixteen-long header, a record count, a zero and four-long records. The enrollment and reset
 * cases pass literal arrays and change one slot at a time to show which value flips the answer.
 */
package com.renmerix.mooda.tv.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import android.app.Application;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Split discovery, capsule validation, enrollment admission and reset repair. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NativePairingSplitTest {
    /**
     * The sender written into the packet header by select(); splits built with this sender match,
     * and a split built with 99 does not count.
     */
    private static final long INIT = 7L;

    /** One split: key, sender, role, receiver, revoked, invalid, valid, then items [seq, name, version, state]. */
    private static void split(List<Long> p, long sender, long role, long revoked, long[]... items) {
        // The header is always eight longs: key 1, the given sender and role, receiver 2, the
        // revoked flag, invalid 0, valid 1, and the number of items that follow.
        for (long v : new long[]{1, sender, role, 2, revoked, 0, 1, items.length}) p.add(v);
        for (long[] item : items) {
            for (long v : item) p.add(v);
            // Each item is padded with zeros to eight longs, so a four-value item [seq, name,
            // version, state] takes eight slots and the next item starts at a fixed stride.
            for (int i = item.length; i < 8; i++) p.add(0L);
        }
    }

    private static long[] select(int splits, List<Long> body) {
        // The header is 1, the split count and INIT; the count must match the splits in body, or
        // the result's first slot is 0.
        List<Long> p = new ArrayList<>(List.of(1L, (long) splits, INIT));
        p.addAll(body);
        // Unboxes the list into the long[] that select takes.
        return NativePairingSplitDiscovery.INSTANCE.select(p.stream().mapToLong(Long::longValue).toArray());
    }

    @Test
    public void discoveryPicksTheLatestUsableVersion() {
        List<Long> body = new ArrayList<>();
        // Three items: state 1, state 0, and an all-zero item besides its seq; the whole answer is
        // pinned as {1, 1, 0, 1, 0}.
        split(body, INIT, 1, 0, new long[]{1, 3, 4, 1}, new long[]{2, 5, 6, 0}, new long[]{3, 0, 0, 0});
        assertArrayEquals(new long[]{1, 1, 0, 1, 0}, select(1, body));
    }

    @Test
    public void discoveryOutcomes() {
        List<Long> none = new ArrayList<>();
        split(none, INIT, 1, 1, new long[]{1, 3, 4, 1});   // revoked
        split(none, 99, 1, 0, new long[]{1, 3, 4, 1});     // another sender
        // Neither split qualifies, one being revoked and one from sender 99, so the outcome in
        // slot 1 is 0.
        assertEquals(0L, select(2, none)[1]);
        List<Long> two = new ArrayList<>();
        split(two, INIT, 1, 0, new long[]{1, 3, 4, 1});
        split(two, INIT, 1, 0, new long[]{1, 3, 4, 1});
        // Two identical usable splits from INIT give outcome 3 rather than a pick.
        assertEquals(3L, select(2, two)[1]);
        List<Long> unusable = new ArrayList<>();
        split(unusable, INIT, 1, 0, new long[]{1, 3, 4, 2});
        // The only item has state 2, which gives outcome 4.
        assertEquals(4L, select(1, unusable)[1]);
        // A count that does not match the packet is malformed.
        assertEquals(0L, select(2, unusable)[0]);
    }

    private static long[] capsule(boolean init, long found) {
        List<Long> p = new ArrayList<>();
        // Slot 0 is 1, slot 1 carries the init flag, slot 2 is 1, and slots 3 to 15 are 5.
        for (int i = 0; i < 16; i++) p.add(i == 0 ? 1L : i == 1 ? (init ? 1L : 0L) : i == 2 ? 1L : 5L);
        // Only the last record's third value varies; 3 passes and 4 fails the stored slot.
        long[][] records = {{1, 1, 1, 1}, {5, 1, 1, 1}, {20, 2, 2, 1}, {50, 3, found, 1}};
        p.add((long) records.length);
        p.add(0L);
        for (long[] r : records) for (long v : r) p.add(v);
        return p.stream().mapToLong(Long::longValue).toArray();
    }

    @Test
    public void capsuleValidation() {
        // Without the init flag, slot 1 drops from 3 to 2 while the other slots stay the same.
        assertArrayEquals(new long[]{1, 3, 1, 1, 1, 1}, NativePairingSplitGraph.INSTANCE.validate(capsule(true, 3)));
        assertArrayEquals(new long[]{1, 2, 1, 1, 1, 1}, NativePairingSplitGraph.INSTANCE.validate(capsule(false, 3)));
        // A binding that was not stored as signed fails the stored slot and its group.
        assertArrayEquals(new long[]{1, 0, 1, 1, 1, 0}, NativePairingSplitGraph.INSTANCE.validate(capsule(true, 4)));
        // A three-long packet is too short for the header, so slot 0 is 0.
        assertEquals(0L, NativePairingSplitGraph.INSTANCE.validate(new long[]{1, 0, 1})[0]);
    }

    @Test
    public void enrollmentWithoutCodeNeedsTheAutomaticPolicy() {
        long[] packet = {1, 1, 0, 1, 1, 1, 1, 0, 0, 0, 1, 1};
        // The twelve-long packet admits with 4; setting slot 1 to 2 gives 3, and setting slot 6 to
        // 0 refuses with 0.
        assertEquals(4, NativePairingSplitEnrollment.INSTANCE.admitCodeFree(packet));
        packet[1] = 2;
        assertEquals(3, NativePairingSplitEnrollment.INSTANCE.admitCodeFree(packet));
        packet[1] = 1;
        packet[6] = 0; // another session
        assertEquals(0, NativePairingSplitEnrollment.INSTANCE.admitCodeFree(packet));
    }

    @Test
    public void resetRepairAndCompletion() {
        long[] offsets = {1, 0, 0, 9};
        // With offsets ending in 9, repair is allowed for 9 and refused for 8.
        assertTrue(NativePairingSplitReset.INSTANCE.canRepair(offsets, 9, 1));
        assertFalse(NativePairingSplitReset.INSTANCE.canRepair(offsets, 8, 1));
        // The completed source is admitted only in the case with 9 in slot 1 and every flag set; 8
        // in slot 1, or a 0 in slot 4, refuses it.
        assertTrue(NativePairingSplitReset.INSTANCE.admitCompletedSource(offsets, new long[]{1, 9, 1, 1, 1, 1, 1, 1, 1, 1}));
        assertFalse(NativePairingSplitReset.INSTANCE.admitCompletedSource(offsets, new long[]{1, 8, 1, 1, 1, 1, 1, 1, 1, 1}));
        assertFalse(NativePairingSplitReset.INSTANCE.admitCompletedSource(offsets, new long[]{1, 9, 1, 1, 0, 1, 1, 1, 1, 1}));
    }
}
