package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.widget.FrameLayout;

import org.robolectric.RuntimeEnvironment;

import com.renmerix.mooda.tv.utils.NativeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The start's shared pieces: the crash handler, the device identity and the screen scaler. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StartTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void crashIsRecordedThenReportedOnceOnTheNextStart() {
        Throwable[] passedOn = new Throwable[1];
        CrashReporter handler = new CrashReporter(context, (t, e) -> passedOn[0] = e);
        IllegalStateException crash = new IllegalStateException("boom");
        handler.uncaughtException(Thread.currentThread(), crash);
        // The previous handler still gets the crash.
        assertSame(crash, passedOn[0]);
        SharedPreferences prefs = context.getSharedPreferences(CrashReporter.PREFS, Context.MODE_PRIVATE);
        assertTrue(prefs.getLong(CrashReporter.KEY_TIME, 0L) > 0L);
        assertTrue(prefs.getString(CrashReporter.KEY_TRACE, "").contains("boom"));
        // The next start reports it and clears the record, so it is reported once.
        new CrashReporter(context, null);
        assertEquals(0L, prefs.getLong(CrashReporter.KEY_TIME, 0L));
    }

    @Test
    public void identityIsVerifiedOnlyWithARealAndroidId() {
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "3f2a9c0d11e4b7a5");
        DeviceIds ids = AppUtils2.loadVerifiedIdentity(context);
        assertNotNull(ids);
        assertEquals("3f2a9c0d11e4b7a5", ids.id16);
        assertTrue(ids.mac12.matches("[0-9a-f]{12}"));
        // The same device gives the same ids on every build.
        assertEquals(ids, AppUtils2.buildDeviceIdentity(context));
        // An emulator's fixed Android id is refused; the unverified ids still carry it.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        assertNull(AppUtils2.loadVerifiedIdentity(context));
        assertEquals("9774d56d682e549c", AppUtils2.buildDeviceIdentity(context).id16);
    }

    @Test
    public void scalerClampsBetweenItsMinimumAndMaximum() {
        context.getResources().getDisplayMetrics().density = 2f;
        DimensionRange range = new DimensionRange(11, context, new FrameLayout(context));
        // 10 % of 1000 px is 100; the minimum 24 is 48 px and the maximum 40 is 80 px.
        assertEquals(80, range.clampToPixels(1000, 0.1f, 24f, 40f));
        assertEquals(48, range.clampToPixels(100, 0.1f, 24f, 40f));
        // No maximum: the share itself; a maximum below the minimum gives the minimum.
        assertEquals(100, range.clampToPixels(1000, 0.1f, 24f, null));
        assertEquals(48, range.clampToPixels(1000, 0.1f, 24f, 10f));
        // The share is clamped to 0..1.
        assertEquals(1000, range.clampToPixels(1000, 3f, 0f, null));
        assertFalse(range.clampToPixels(1000, -1f, 0f, null) > 0);
    }

    @Test
    public void constantsBlobOpensOnlyUnderTheSecretKey() {
        String key = "00112233445566778899aabbccddeeff00112233445566778899aabbccddeeff";
        System.setProperty("mooda.secret_key", key);
        try {
            assertTrue(AppHelper.applyConstantsBlob(NativeUtils.INSTANCE.encryptBlob("user_agent=MoodaTest/1", key)));
            assertEquals("MoodaTest/1", NativeUtils.INSTANCE.getUserAgent());
            // Another key's blob and no blob at all change nothing.
            String other = "ffeeddccbbaa99887766554433221100ffeeddccbbaa99887766554433221100";
            assertFalse(AppHelper.applyConstantsBlob(NativeUtils.INSTANCE.encryptBlob("user_agent=Other/2", other)));
            assertFalse(AppHelper.applyConstantsBlob("not a blob"));
            assertEquals("MoodaTest/1", NativeUtils.INSTANCE.getUserAgent());
        } finally {
            // Leaves the process with an override that no setting reads.
            AppHelper.applyConstantsBlob(NativeUtils.INSTANCE.encryptBlob("unused=1", key));
            System.clearProperty("mooda.secret_key");
        }
    }
}
