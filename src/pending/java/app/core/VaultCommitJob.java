/*
 * Coroutine body that commits a split pairing enrollment to PairingSplitStore and returns the
 * stored SplitPairing. All work runs under the store-wide lock, so two commits cannot interleave
 * their existence checks and writes. If any enrollment file already exists, the stored pairing
 * must match the request and is returned, so repeating a commit with the same arguments succeeds.
 * Otherwise it encrypts the share, writes the vault file and then the metadata file, and reloads
 * the result from disk.
 */
package app.core;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.Unit;

import android.util.Base64;

import java.io.File;
import java.util.Arrays;

import kotlinx.coroutines.CoroutineScope;

import org.json.JSONObject;

public final class VaultCommitJob extends SuspendLambda implements BinaryFunction {
    public final long expectedRevision;
    public final EnrollmentContext requestContext;
    public final PairingPayload shareA;
    public final PairingCapsuleBinding shareB;
    public final PairingSplitStore store;
    public final int version;

    public VaultCommitJob(int i, PairingCapsuleBinding pairingCapsuleBinding, PairingPayload pairingPayload, long j, PairingSplitStore pairingSplitStore, EnrollmentContext enrollmentContext, Continuation continuation) {
        super(2, continuation);
        this.store = pairingSplitStore;
        this.requestContext = enrollmentContext;
        this.shareB = pairingCapsuleBinding;
        this.shareA = pairingPayload;
        this.version = i;
        this.expectedRevision = j;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new VaultCommitJob(this.version, this.shareB, this.shareA, this.expectedRevision, this.store, this.requestContext, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((VaultCommitJob) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        try {
            SplitPairing loadSplitPairing;
            TvHelpers.throwUnchecked(obj);
            synchronized (PairingSplitStore.lock) {
                PairingSplitStore pairingSplitStore = this.store;
                EnrollmentContext context = this.requestContext;
                PairingCapsuleBinding binding = this.shareB;
                PairingPayload secrets = this.shareA;
                int i = this.version;
                long j = this.expectedRevision;
                TvHelpers.checkCapsuleVersion(i);
                // Preconditions: the binding's sequence number is 1, secrets.key is the binding
                // object itself (reference equality), and expectedRevision lies between 0 and 2^53
                // - 3, a range whose integers are all exact as doubles.
                if (binding.sequenceNumber != 1L || secrets.key != binding || 0L > j || j >= 9007199254740990L) {
                    throw new IllegalStateException("Check failed.".toString());
                }
                boolean exists = pairingSplitStore.enrollmentFile(binding, false).getBaseFile().exists();
                // Four paths are checked: the flag-false and flag-true enrollment files and a .bak
                // beside each. Any one of them sends the call down the verify path.
                if (exists || new File(pairingSplitStore.enrollmentFile(binding, false).getBaseFile().getPath() + ".bak").exists() || pairingSplitStore.enrollmentFile(binding, true).getBaseFile().exists() || new File(pairingSplitStore.enrollmentFile(binding, true).getBaseFile().getPath() + ".bak").exists()) {
                    SplitPairing loadSplitPairing2 = PairingSplitStore.loadSplitPairing(pairingSplitStore, binding, i);
                    try {
                        boolean z = false;
                        if (PairingRestoreHelper.bindingsEqual(loadSplitPairing2.split.binding, binding)) {
                            JSONObject jSONObject = new JSONObject(loadSplitPairing2.record.json);
                            JSONObject jSONObject2 = new JSONObject(context.fields);
                            ChannelState2 channelState2 = new ChannelState2();
                            // The stored record JSON and the request's context fields are compared
                            // through jsonValuesMatch, using a ChannelState2 whose limit is 512.
                            channelState2.limit = 512;
                            if (UiUtils.jsonValuesMatch(channelState2, jSONObject, jSONObject2, 0)) {
                                z = true;
                            }
                        }
                        // A mismatched binding, context or revision throws. The catch closes the
                        // loaded pairing before rethrowing.
                        if (!z || loadSplitPairing2.revision != j) {
                            throw new IllegalStateException("Check failed.".toString());
                        }
                        loadSplitPairing = loadSplitPairing2;
                    } catch (Exception e) {
                        loadSplitPairing2.close();
                        throw e;
                    }
                } else {
                    long nextRevision = pairingSplitStore.nextRevision();
                    String generateRandomToken = CryptoUtils.randomToken(16);
                    // nextRevision must lie between 1 and 2^53 - 1, and the token must match
                    // hex32Pattern.
                    ThemeHelper.check(PairingRepository.hex32Pattern.matches(generateRandomToken) && 1 <= nextRevision && nextRevision < 9007199254740992L);
                    // The context's pairId, issuerUid, receiverUid and sessionId must equal the
                    // binding's pairingId, sourceId, targetId and signature.
                    ThemeHelper.check(binding.sequenceNumber == 1 && context.getValue("pairId").equals(binding.pairingId) && context.getValue("issuerUid").equals(binding.sourceId) && context.getValue("receiverUid").equals(binding.targetId) && context.getValue("sessionId").equals(binding.signature));
                    SplitCapsuleMaterial2 encryptPairingCapsule = TvHelpers.encryptPairingCapsule(secrets, i);
                    try {
                        byte[] bytes = encryptPairingCapsule.getBytes();
                        String encryptString;
                        try {
                            // The share bytes are Base64 encoded with flag 2 (NO_WRAP) and wrapped
                            // with the operation id and record, and then VARIANT_15 encrypts the
                            // whole JSON string.
                            encryptString = AppHelper.VARIANT_15.encryptString(new JSONObject().put("operationId", generateRandomToken).put("shareA", Base64.encodeToString(bytes, 2)).put("record", encryptPairingCapsule.getRecord()).toString());
                        } finally {
                            // The plain share is wiped as soon as it is encrypted
                            Arrays.fill(bytes, 0, bytes.length, (byte) 0);
                        }
                        // The vault file is written before the metadata, because the metadata
                        // stores vaultDigest, a hash of this exact encrypted string.
                        PairingSplitStore.writeAtomically(pairingSplitStore, pairingSplitStore.enrollmentFile(binding, true), encryptString);
                        // The state array holds 16 longs, with slot 0 set to 1 and slot 5 set to
                        // the new revision. The command array holds 12 longs with slot 0 set to 1.
                        // All other slots are 0.
                        long[] jArr = new long[16];
                        jArr[0] = 1;
                        jArr[5] = nextRevision;
                        long[] jArr2 = new long[12];
                        jArr2[0] = 1;
                        // version is 1 only when i is 1 and 2 for any other value, and
                        // capsuleVersion is added only when i is 2.
                        JSONObject put = new JSONObject().put("version", i != 1 ? 2 : 1).put("operationId", generateRandomToken).put("binding", PairingSplitStore.toJson(binding)).put("context", new JSONObject(context.fields)).put("contextSha256", encryptPairingCapsule.keyId).put("ciphertextSha256", encryptPairingCapsule.publicKey).put("state", ArrayIndexFinder.encodeLongArray(jArr, null, null, 62)).put("command", ArrayIndexFinder.encodeLongArray(jArr2, null, null, 62)).put("expectedRevision", j).put("vaultDigest", CryptoUtils.hash(encryptString));
                        if (i == 2) {
                            put.put("capsuleVersion", 2);
                        }
                        PairingSplitStore.writeAtomically(pairingSplitStore, pairingSplitStore.enrollmentFile(binding, false), put.toString());
                    } catch (Throwable th2) {
                        // On failure, the capsule is closed through closeSuppressed with the
                        // thrown error before that error propagates. On success it is closed after
                        // this block with null.
                        try {
                            throw th2;
                        } finally {
                            AccessibilityUtils.closeSuppressed(encryptPairingCapsule, th2);
                        }
                    }
                    AccessibilityUtils.closeSuppressed(encryptPairingCapsule, null);
                    // Both paths return what loadSplitPairing reads from disk, not an object built
                    // in memory.
                    loadSplitPairing = PairingSplitStore.loadSplitPairing(pairingSplitStore, binding, i);
                }
            }
            return loadSplitPairing;
        } catch (Throwable th) {
            // Any throwable, checked ones included, passes on unchanged through sneakyThrow.
            throw sneakyThrow(th);
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        // The cast to T is erased, so the original throwable is thrown as is. The RuntimeException
        // return type only lets callers write throw sneakyThrow(th).
        throw (T) throwable;
    }
}
