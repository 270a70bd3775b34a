package com.renmerix.mooda.tv.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The native library behind NativeUtils: settings, the panel's URLs, the checks and the planners. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NativeUtilsTest {
    private static final NativeUtils N = NativeUtils.INSTANCE;

    @After
    public void clearSettings() {
        System.clearProperty("mooda.api_url");
        System.clearProperty("mooda.panel_key");
    }

    @Test
    public void loadsAndReadsItsSettings() {
        assertTrue(N.isNativeLoaded());
        // Without a setting a hidden value is missing (""), and RetrofitProvider falls back.
        assertEquals("", N.getApiUrl());
        System.setProperty("mooda.api_url", "http://127.0.0.1:8000/");
        assertEquals("http://127.0.0.1:8000/", N.getApiUrl());
    }

    @Test
    public void panelUrls() {
        System.setProperty("mooda.api_url", "http://127.0.0.1:8000//");
        assertEquals("http://127.0.0.1:8000/player_api.php?username=a%20b&password=p%26q&action=get_series_info",
                N.constructApiUrl("a b", "p&q", "get_series_info"));
        assertEquals("http://127.0.0.1:8000/player_api.php?username=u&password=p&action=get_short_epg&stream_id=7",
                N.constructEpgUrl("u", "p", "7"));
        assertEquals("http://h:1/movie/u/p/9.mkv", N.constructVodStreamUrl("http://h:1/", "u", "p", "9", "mkv"));
        // A blank base takes the configured one; a blank extension the series default.
        assertEquals("http://127.0.0.1:8000/series/u/p/9.mkv", N.constructSeriesStreamUrl("", "u", "p", "9", ""));
        assertEquals("http://127.0.0.1:8000/timeshift/u/p/60/1970-01-01:01-00/9.ts", N.constructStandardCatchupUrl("u", "p", "9", 3600L, 60));
        assertThrows(IllegalArgumentException.class, () -> N.constructStandardCatchupUrl("u", "p", "9", 3600L, 0));
    }

    @Test
    public void remainingDaysTruncateAndFailClosed() {
        long now = System.currentTimeMillis() / 1000;
        assertEquals(1L, N.calculateRemainingDays(String.valueOf(now + 36 * 3600)));
        assertEquals(0L, N.calculateRemainingDays(String.valueOf(now - 12 * 3600)));
        assertEquals(-2L, N.calculateRemainingDays(String.valueOf(now - 50 * 3600)));
        assertEquals(Long.MAX_VALUE, N.calculateRemainingDays(""));
        // An unreadable expiry counts as expired.
        assertEquals(-1L, N.calculateRemainingDays("soon"));
    }

    @Test
    public void placeholderDeviceIds() {
        assertTrue(N.isFakeDeviceId("02:00:00:00:00:00"));
        assertTrue(N.isFakeDeviceId("000000000000"));
        assertTrue(N.isFakeDeviceId("9774d56d682e549c"));
        assertTrue(N.isFakeDeviceId("not-hex!"));
        assertFalse(N.isFakeDeviceId("a1:b2:c3:d4:e5:f6"));
    }

    @Test
    public void panelSignatureNeedsEveryPartAndTheKey() {
        System.clearProperty("mooda.panel_key"); // a stand-in started by an earlier test sets it
        assertNull(N.generatePanelSignature("dev", "id16", 5L));
        System.setProperty("mooda.panel_key", "k");
        String signature = N.generatePanelSignature("dev", "id16", 5L);
        assertEquals(64, signature.length());
        assertFalse(signature.equals(N.generatePanelSignature("dev", "id16", 6L)));
        assertNull(N.generatePanelSignature(null, "id16", 5L));
    }

    @Test
    public void epgIsSortedDeduplicatedAndClamped() {
        // Two copies of one titled entry, one overlapping the next: [source, end] pairs.
        long[] pairs = N.normalizeEpgNative(new long[]{100, 100, 150, 400}, new long[]{200, 200, 300, 300},
                new String[]{"c", "c", "c", "c"}, new String[]{"a", "a", "b", "d"}, new String[]{"", "", "", ""},
                new String[]{"", "", "", ""}, new String[]{"", "", "", ""}, new boolean[]{true, true, true, true},
                new boolean[]{false, false, false, false});
        assertArrayEquals(new long[]{0, 150, 2, 300}, pairs);
    }

    @Test
    public void liveHealthDecisions() {
        long unset = Long.MIN_VALUE + 1; // media3 C.TIME_UNSET, as the watchdog fills unset slots
        long[] state = new long[16];
        java.util.Arrays.fill(state, unset);
        state[6] = 0;
        state[12] = 0;
        // No first frame 8 s after the start is decision 3; ENDED otherwise gives 6.
        assertArrayEquals(new long[]{3}, N.reduceLiveHealthNative(3, state, new long[]{8000, 1, 0, 0, 3000, 5000, 4000, 8000, 0}));
        state[12] = unset;
        assertArrayEquals(new long[]{6}, N.reduceLiveHealthNative(3, state, new long[]{8000, 0, 0, 1, 3000, 5000, 4000, 8000, 0}));
    }

    @Test
    public void channelOrderKeepsSavedOrderAndPlacesNewIds() {
        // 9 is gone; 2 is new and goes next to its provider neighbours.
        assertArrayEquals(new int[]{3, 1, 2}, N.reconcileChannelOrderNative(new int[]{3, 1, 9}, new int[]{1, 2, 3}, false));
    }

    @Test
    public void legacyChannelOrderPlacesChannelsMovedToTheFrontOnce() {
        // A legacy order of 120 channels whose last three the provider now lists first.
        int[] saved = new int[120];
        int[] provider = new int[120];
        for (int i = 0; i < 120; i++) {
            saved[i] = i + 1;
            provider[(i + 3) % 120] = i + 1;
        }
        assertArrayEquals(provider, N.reconcileChannelOrderNative(saved, provider, true));
    }

    @Test
    public void messagesNewestFirstWithinTheLimit() {
        assertArrayEquals(new int[]{2, 0}, N.projectFirebaseMessagesNative(new boolean[]{true, false, true}, new long[]{1, 5, 3}, 500));
        assertArrayEquals(new int[]{2}, N.projectFirebaseMessagesNative(new boolean[]{true, false, true}, new long[]{1, 5, 3}, 1));
    }
}
