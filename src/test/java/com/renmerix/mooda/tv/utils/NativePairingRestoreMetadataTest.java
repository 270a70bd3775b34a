package com.renmerix.mooda.tv.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.json.JSONException;
import org.json.JSONObject;
import android.app.Application;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The restore binding as the approval and redeem answers carry it, through the native check. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NativePairingRestoreMetadataTest {
    private static final String HEX64 = "0123456789abcdef0123456789abcdef0123456789abcdef0123456789abcdef";

    private static JSONObject binding() throws JSONException {
        return new JSONObject().put("issuerUid", "issuer_1").put("receiverUid", "receiver-2")
                .put("sessionId", HEX64).put("role", "source").put("sourceDigest", HEX64);
    }

    @Test
    public void aValidBindingComesBackInCanonicalOrder() throws JSONException {
        assertEquals("{\"issuerUid\":\"issuer_1\",\"receiverUid\":\"receiver-2\",\"sessionId\":\"" + HEX64
                        + "\",\"role\":\"source\",\"sourceDigest\":\"" + HEX64 + "\"}",
                NativePairingRestoreMetadata.INSTANCE.normalizeBinding(binding()).toString());
    }

    @Test
    public void faultyBindingsAreRefused() throws JSONException {
        NativePairingRestoreMetadata m = NativePairingRestoreMetadata.INSTANCE;
        // The same uid on both sides, another role, an upper-case digest and an extra key.
        assertThrows(IllegalStateException.class, () -> m.normalizeBinding(binding().put("receiverUid", "issuer_1")));
        assertThrows(IllegalStateException.class, () -> m.normalizeBinding(binding().put("role", "receiver")));
        assertThrows(IllegalStateException.class, () -> m.normalizeBinding(binding().put("sessionId", HEX64.toUpperCase())));
        assertThrows(IllegalStateException.class, () -> m.normalizeBinding(binding().put("extra", "x")));
        // A missing field rethrows the read's own error.
        JSONObject missing = binding();
        missing.remove("sessionId");
        assertThrows(JSONException.class, () -> m.normalizeBinding(missing));
    }

    @Test
    public void restoreRecordFields() {
        NativePairingRestoreMetadata m = NativePairingRestoreMetadata.INSTANCE;
        String[] fields = {"version", "phase", "revision"};
        assertEquals(0, m.evaluate(fields, new boolean[]{true, true, true}, new long[]{1, 0, 4}));
        // Answers 1 + the index of the first faulty field: a version other than 1, a missing field,
        // an unknown name.
        assertEquals(1, m.evaluate(fields, new boolean[]{true, true, true}, new long[]{2, 0, 4}));
        assertEquals(3, m.evaluate(fields, new boolean[]{true, true, false}, new long[]{1, 0, 4}));
        assertEquals(2, m.evaluate(new String[]{"version", "colour"}, new boolean[]{true, true}, new long[]{1, 0}));
    }
}
