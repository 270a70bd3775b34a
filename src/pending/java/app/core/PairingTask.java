/*
 * Runs the commit step of a device pairing as a no-argument Kotlin function. It first verifies and
 * submits the pairing. Only when the request role is "receiver" does it redeem the one-time token
 * held by the recovery proof and turn it into credentials. It then saves the pairing login and an
 * optional link to preferences, stores the sanitized, encoded credentials with a digest record
 * under a shared lock, checks the signed-in Firebase user against the request's receiver, and
 * advances the session to COMMITTED. Any failure, checked or unchecked, leaves invoke as the
 * original throwable.
 */
package app.core;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.auth.FirebaseUser;

import java.security.SecureRandom;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public final class PairingTask extends Lambda implements Function0 {
    public final PairingCapsuleBinding request;
    public final SplitRecoveryProof store;
    public final SplitRecoveryOperation session;
    public final DevicePairingManager context;
    public final PairingPayload credentials;
    public final String password;
    public final String link;
    public final SplitCommitState commitState;
    public final PairingStore2 callbackHandler;
    public final SplitRecoveryPrepared pairingSeed;

    public PairingTask(
        PairingCapsuleBinding request,
        SplitRecoveryProof store,
        SplitRecoveryOperation session,
        DevicePairingManager context,
        PairingPayload credentials,
        String password,
        String link,
        SplitCommitState commitState,
        PairingStore2 callbackHandler,
        SplitRecoveryPrepared pairingSeed) {
        // Arity 0 matches Function0, whose invoke takes no arguments.
        super(0);
        this.request = request;
        this.store = store;
        this.session = session;
        this.context = context;
        this.credentials = credentials;
        this.password = password;
        this.link = link;
        this.commitState = commitState;
        this.callbackHandler = callbackHandler;
        this.pairingSeed = pairingSeed;
    }

    @Override
    public final Object invoke() {
        try {
            Credentials pairedCredentials;

            // Runs first, so a failure here stops the task before this method writes any
            // preferences or credentials.
            PairingWorker.verifyAndSubmit(this.context, this.pairingSeed, this.store, this.session, this.request);
            PairingCapsuleBinding request = this.request;
            String uid = null;
            // Only a receiver redeems the split token; other roles leave pairedCredentials null
            // and skip the secure credential write below.
            if (ObjectUtils.equal(request.role, "receiver")) {
                SplitRecoveryProof store = this.store;
                SplitRecoveryOperation session = this.session;
                DevicePairingManager context = this.context;
                ThreeArgFunction function = new ThreeArgFunction(context);
                // Locking the proof turns verify, the token checks and clearing the token into one
                // step, so two tasks sharing the proof cannot both redeem the same token.
                synchronized (store) {
                    store.verify(session, request);
                    // Re-checks the role on the proof's own request after verify, not on this
                    // task's request object.
                    if (!ObjectUtils.equal(store.request.role, "receiver")) {
                        throw new SplitRecoveryException(1);
                    }
                    RedactedConfig token = store.token;
                    if (token == null) {
                        throw new SplitRecoveryException(1);
                    }
                    SecureRandom secureRandom = CryptoUtils.RANDOM;
                    byte[] credential = token.credential;
                    // The hash of the token's credential must equal the proof's salt; a mismatch
                    // fails with code 1, the same as a missing token.
                    if (!CryptoUtils.hash(credential).equals(store.salt)) {
                        throw new SplitRecoveryException(1);
                    }
                    // The token is cleared before the credentials are derived, so it cannot be
                    // used again even if the function throws.
                    store.token = null;
                    // The function built from the pairing manager takes the credential, split
                    // token and receiver id, and must return a Credentials object or the cast
                    // fails.
                    pairedCredentials = (Credentials) function.invoke(credential, token.splitToken, token.receiverId);
                }
            } else {
                pairedCredentials = null;
            }
            // One edit stores the payload's deviceId under pair_email and the password under
            // pair_password, and drops identity_pending.
            SharedPreferences.Editor edit = this.context.getPrefs().edit().putString("pair_email", this.credentials.deviceId).putString("pair_password", this.password).remove("identity_pending");
            String str = this.link;
            if (str != null) {
                // The link and its active state are written only when a link was given; a null
                // link leaves any earlier link keys in place.
                edit.putString("link", str).putString("link_state", "active");
            }
            // commit writes synchronously and returns false on failure, which becomes an exception
            // so no later step runs on unsaved preferences.
            if (!edit.commit()) {
                throw new IllegalStateException("Check failed.".toString());
            }
            if (pairedCredentials != null) {
                Object obj = PairingCredentialStore.lock;
                Context context2 = this.context.context;
                Configuration2 committed = this.commitState.bindingState;
                PairingCapsuleBinding request2 = this.request;
                PairingCredentialStore.ensureBackgroundThread();
                synchronized (PairingCredentialStore.lock) {
                    String encodePairing = PairingCredentialStore.encodePairing(request2);
                    Configuration2 readPairingState = PairingCredentialStore.readPairingState(context2);
                    // The binding matches when the user ids agree and the stored state is either
                    // not valid or holds a split token equal to encodePairing. A same-user state
                    // marked invalid passes, and a different user always fails.
                    boolean equalsNullSafe = ObjectUtils.equal((String) readPairingState.userId, (String) committed.userId);
                    boolean bindingMatches = true;
                    if (equalsNullSafe) {
                        if (readPairingState.valid) {
                            RedactedConfig pairing = (RedactedConfig) readPairingState.pairing;
                            if (!ObjectUtils.equal(pairing != null ? pairing.splitToken : null, encodePairing)) {
                                bindingMatches = false;
                            }
                        }
                    } else {
                        bindingMatches = false;
                    }
                    PairingCredentialStore.checkState(bindingMatches);
                    // Refuses to continue while any legacy key is still present in the older login
                    // preferences; an empty key list passes at once.
                    List list = PairingCredentialStore.legacyKeys;
                    SharedPreferences sharedPreferences = context2.getSharedPreferences("MoodaLoginPrefs", 0);
                    boolean isCollection = list instanceof Collection;
                    boolean legacyCleared = true;
                    if (!isCollection || !list.isEmpty()) {
                        Iterator it = list.iterator();
                        while (true) {
                            if (!it.hasNext()) {
                                break;
                            } else if (sharedPreferences.contains((String) it.next())) {
                                legacyCleared = false;
                                break;
                            }
                        }
                    }
                    PairingCredentialStore.checkState(legacyCleared);
                    TextPattern pattern = InputSanitizer.pattern;
                    // Username and password are sanitized with a limit of 128 and the server URL
                    // with an empty default, and all three must be non-blank.
                    String sanitizeCredentialOrDefault = InputSanitizer.sanitizeCredentialOrDefault(128, pairedCredentials.username);
                    String sanitizeCredentialOrDefault2 = InputSanitizer.sanitizeCredentialOrDefault(128, pairedCredentials.password);
                    String serverUrl = InputSanitizer.sanitizeUrlOrDefault(pairedCredentials.serverUrl, "");
                    PairingCredentialStore.checkState((StringChecks.isBlank(sanitizeCredentialOrDefault) || StringChecks.isBlank(sanitizeCredentialOrDefault2) || StringChecks.isBlank(serverUrl)) ? false : true);
                    // If any of the three encodings is null, the method throws CapsuleException
                    // code 1 before anything is written.
                    String userEnc = AppConfig.encodeBase64(sanitizeCredentialOrDefault);
                    if (userEnc == null) {
                        throw new CapsuleException(1);
                    }
                    String passEnc = AppConfig.encodeBase64(sanitizeCredentialOrDefault2);
                    if (passEnc == null) {
                        throw new CapsuleException(1);
                    }
                    String serverEnc = AppConfig.encodeBase64(serverUrl);
                    if (serverEnc == null) {
                        throw new CapsuleException(1);
                    }
                    // The user agent is truncated and stripped with a limit of 256 and may be
                    // blank.
                    String truncateAndStrip = InputSanitizer.truncateAndStrip(256, pairedCredentials.userAgent);
                    // Sixteen fresh random bytes, passed through encodeHex, form the version, so
                    // every write gets a new version value.
                    byte[] versionBytes = new byte[16];
                    new SecureRandom().nextBytes(versionBytes);
                    String encodeHex = ArrayIndexFinder.encodeHex(versionBytes, MappingFunction.ACTIVITY_TYPE);
                    // The ciphertext digest covers the four values exactly as they are stored
                    // next, which ties the binding digest to this set of values.
                    String sha256Hex = PairingCredentialStore.sha256Hex(new JSONObject().put("secure/u_enc", userEnc).put("secure/p_enc", passEnc).put("secure/s_enc", serverEnc).put("secure/ua", truncateAndStrip).toString());
                    String jSONObject = new JSONObject().put("version", encodeHex).put("bindingDigest", encodePairing).put("ciphertextDigest", sha256Hex).toString();
                    SharedPreferences securePrefs = context2.getSharedPreferences("mooda_secure_credentials_v1", 0);
                    // The four values and the JSON record share one editor and commit together; a
                    // failed commit fails checkState.
                    SharedPreferences.Editor putString = securePrefs.edit().putString("u_enc", userEnc).putString("p_enc", passEnc).putString("s_enc", serverEnc).putString("ua", truncateAndStrip).putString("split_pairing_v2", jSONObject);
                    PairingCredentialStore.checkState(putString.commit());
                }
            }
            // This check runs after preferences and credentials are saved, so a uid that differs
            // from receiverId throws without undoing those writes; with no user signed in, uid
            // stays null.
            FirebaseUser currentUser = this.context.getFirebaseAuth().getCurrentUser();
            if (currentUser != null) {
                uid = currentUser.getUid();
            }
            if (!ObjectUtils.equal(uid, this.request.receiverId)) {
                throw new IllegalStateException("Check failed.".toString());
            }
            // The session reaches COMMITTED, with the request serialized by pairToJson, only after
            // every check above has passed.
            this.callbackHandler.advancePhase(this.session, PairingState.COMMITTED, PairingWorker.pairToJson(this.request));
            return Unit.INSTANCE;
        } catch (Throwable thrown) {
            // Rethrows the original throwable, checked ones included, without wrapping it.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions (such as JSONException) without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original object is thrown as is; the return
        // type exists only so callers can write throw.
        throw (T) thrown;
    }
}
