/*
 * isAllowed takes an operation code and a path. Code 0 checks restore service request paths, code
 * 1 checks database paths, and any other code throws IllegalArgumentException. The cases show
 * which path shapes pass under each code.
 */
package com.renmerix.mooda.tv.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The restore service's request paths and the database paths a restore may write. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NativeFirebaseRestoreHttpRoutesTest {
    /**
     * 32 lowercase hex characters; HEX64 is two copies of it.
     */
    private static final String HEX32 = "0123456789abcdef0123456789abcdef";
    private static final String HEX64 = HEX32 + HEX32;

    @Test
    public void restoreRequestPaths() {
        NativeFirebaseRestoreHttpRoutes r = NativeFirebaseRestoreHttpRoutes.INSTANCE;
        assertTrue(r.isAllowed(0, "/v1/pairing-source-reattach/requests"));
        assertTrue(r.isAllowed(0, "/v1/pairing-source-reattach/requests/" + HEX32 + "/redeem"));
        // The same id in uppercase is refused, so the hex match is case-sensitive.
        assertFalse(r.isAllowed(0, "/v1/pairing-source-reattach/requests/" + HEX32.toUpperCase() + "/redeem"));
        // After a request id, only the redeem action passes.
        assertFalse(r.isAllowed(0, "/v1/pairing-source-reattach/requests/" + HEX32 + "/delete"));
    }

    @Test
    public void databasePaths() {
        NativeFirebaseRestoreHttpRoutes r = NativeFirebaseRestoreHttpRoutes.INSTANCE;
        assertTrue(r.isAllowed(1, "devices/0123456789ab"));
        // A 12-character device id passes; this 11-character one is refused.
        assertFalse(r.isAllowed(1, "devices/0123456789a"));
        // Session ids may mix letters, digits, underscores and hyphens.
        assertTrue(r.isAllowed(1, "devicePairingV1/sessions/abc_-1"));
        assertTrue(r.isAllowed(1, "devicePairingV1/sourceConfigs/abc/" + HEX64));
        // A source config path needs the 64-hex segment after the id.
        assertFalse(r.isAllowed(1, "devicePairingV1/sourceConfigs/abc"));
        // A dot in an installation id is refused.
        assertFalse(r.isAllowed(1, "devicePairingV1/installations/a.b"));
    }

    @Test(expected = IllegalArgumentException.class)
    public void unknownOperation() {
        // Code 2 is neither operation, so it throws.
        NativeFirebaseRestoreHttpRoutes.INSTANCE.isAllowed(2, "devices/0123456789ab");
    }
}
