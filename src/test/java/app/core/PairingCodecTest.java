package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.app.Application;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The pairing capsule's field rules and the strict JSON reading its stored and received forms go through. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PairingCodecTest {
    private static final String PAIR = "0123456789abcdef0123456789abcdef";
    private static final String SESSION = PAIR + PAIR;

    private static PairingCapsuleBinding receiver(String namedUid) {
        return new PairingCapsuleBinding(PAIR, "receiver", "device-1", namedUid, "issuer-1", "receiver-1", SESSION, 3L);
    }

    @Test
    public void aCapsuleComesBackFromItsJson() throws JSONException {
        PairingCapsuleBinding capsule = PairingCodec.INSTANCE.decodeCapsule(
                PairingCodec.INSTANCE.parseJson(PairingCodec.INSTANCE.toJson(receiver("receiver-1")).toString()));
        assertEquals("receiver-1", capsule.receiverId);
        assertEquals(3L, capsule.sequenceNumber);
    }

    @Test
    public void capsulesBreakingAFieldRuleAreRefused() throws JSONException {
        // A receiver capsule names its receiver as the named uid, and the device differs from both peers.
        assertThrows(PairingRecoveryException.class, () -> receiver("issuer-1"));
        assertThrows(PairingRecoveryException.class,
                () -> new PairingCapsuleBinding(PAIR, "receiver", "issuer-1", "receiver-1", "issuer-1", "receiver-1", SESSION, 3L));
        // A revision given as text, or an extra key, rejects the whole capsule.
        JSONObject json = PairingCodec.INSTANCE.toJson(receiver("receiver-1"));
        assertThrows(PairingRecoveryException.class, () -> PairingCodec.INSTANCE.decodeCapsule(new JSONObject(json.toString()).put("revision", "3")));
        assertThrows(PairingRecoveryException.class, () -> PairingCodec.INSTANCE.decodeCapsule(new JSONObject(json.toString()).put("extra", 1)));
    }

    @Test
    public void onlyStrictJsonObjectsAreRead() throws JSONException {
        assertEquals(2, PairingCodec.INSTANCE.parseJson("{\"a\":{\"b\":2}}").getJSONObject("a").getInt("b"));
        // A repeated key, an array or nesting deeper than eight levels; the strict reader itself
        // refuses a second value after the object.
        assertThrows(PairingRecoveryException.class, () -> PairingCodec.INSTANCE.parseJson("{\"a\":1,\"a\":2}"));
        assertThrows(android.util.MalformedJsonException.class, () -> PairingCodec.INSTANCE.parseJson("{\"a\":1} {}"));
        assertThrows(PairingRecoveryException.class, () -> PairingCodec.INSTANCE.parseJson("{\"a\":[1]}"));
        assertThrows(PairingRecoveryException.class,
                () -> PairingCodec.INSTANCE.parseJson("{\"a\":{\"a\":{\"a\":{\"a\":{\"a\":{\"a\":{\"a\":{\"a\":{\"a\":{}}}}}}}}}}"));
    }
}
