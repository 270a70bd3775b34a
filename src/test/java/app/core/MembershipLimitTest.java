package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The playback limit is cached under the account's fingerprint; text that is no limit is not cached. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MembershipLimitTest {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("mooda_playback_limit", 0);
    }

    @Test
    public void storesTheLimitUnderTheAccountFingerprint() {
        Context context = RuntimeEnvironment.getApplication();
        IndexMath.saveMembershipLimit(context, "alice", "secret", "http://panel.test", "3");

        // The same fingerprint the membership check computes: server, user and password, NUL apart.
        assertEquals(CryptoUtils.hash("http://panel.test\u0000alice\u0000secret"), prefs(context).getString("membership", null));
        assertEquals(3, prefs(context).getInt("limit", -1));
    }

    @Test
    public void ignoresNegativeAndNonNumericLimits() {
        Context context = RuntimeEnvironment.getApplication();
        IndexMath.saveMembershipLimit(context, "alice", "secret", "http://panel.test", "-1");
        IndexMath.saveMembershipLimit(context, "alice", "secret", "http://panel.test", "many");

        assertFalse(prefs(context).contains("membership"));
        assertFalse(prefs(context).contains("limit"));
    }
}
