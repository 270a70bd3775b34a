/*
 * Stores and reloads a split pairing enrollment as two files in the app's no-backup directory: a
 * JSON descriptor and an encrypted vault that holds one key share. loadSplitPairing reads both
 * files through enrollmentFile and readText. It checks the descriptor's version, exact key set,
 * ids, capsule version, revision, binding and vault digest, then decrypts the vault and
 * cross-checks it before building a PendingOperation. persistAsync and commitAsync run their jobs
 * on the IO dispatcher, and writeAtomically caps output at 65536 bytes and replaces files through
 * AtomicFile. nextRevision reads a revision counter from shared preferences and refuses while a
 * pending flag or a restore is set.
 */
package app.core;

import kotlin.coroutines.Continuation;
import kotlin.Unit;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AtomicFile;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.CodingErrorAction;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;

import org.json.JSONException;
import org.json.JSONObject;

public final class PairingSplitStore {
    public static final Object lock = new Object();
    /**
     * Matches 32 lowercase hex characters. Both operation ids and pair ids are checked against it,
     * and pair ids must pass before they become part of a file name.
     */
    public static final Pattern2 operationIdPattern = new Pattern2("[a-f0-9]{32}");
    public final Context context;

    public PairingSplitStore(Context context) {
        this.context = context;
    }

    /**
     * n is the capsule version the caller expects. Every failed check throws IllegalStateException
     * with "Check failed.", and other errors such as a JSONException or IOException are rethrown
     * unchanged through rethrowUnchecked.
     */
    public static final PendingOperation loadSplitPairing(PairingSplitStore store, PairingCapsuleBinding pairingCapsuleBinding, int n) {
        try {
            // The descriptor is the .json file, chosen by passing false, and its parsed root must
            // be a JSONObject or the cast fails.
            JSONObject file = (JSONObject)JsonParser2.parse(PairingSplitStore.readText(store.enrollmentFile(pairingCapsuleBinding, false)));
            Object version = file.get("version");
            Long one = 1L;
            boolean isVersionOne = ObjectUtils.equal(version, one);
            Long two = 2L;
            // Only descriptor versions 1 and 2 are accepted.
            if (!isVersionOne && !ObjectUtils.equal(version, two)) {
                String message = "Check failed.".toString();
                throw new IllegalStateException(message);
            }
            // The key set must match exactly, with nothing missing and nothing extra. Version 2
            // also requires capsuleVersion, while version 1 must not contain it.
            if (!StringUtils.keysOf(file)
                    .equals(kotlin.collections.SetsKt.plus(kotlin.collections.SetsKt.setOf(new String[]{"version", "operationId", "binding", "context", "contextSha256",
                    "ciphertextSha256", "state", "command", "expectedRevision", "vaultDigest"}),
                    ObjectUtils.equal(version, two) ? Collections.singleton("capsuleVersion") : EmptySets.EMPTY))) {
                String message = "Check failed.".toString();
                throw new IllegalStateException(message);
            }
            String operationId = file.getString("operationId");
            if (!operationIdPattern.matches(operationId)) {
                String message = "Check failed.".toString();
                throw new IllegalStateException(message);
            }
            int capsuleVersion;
            block: {
                // Version 1 means capsule version 1. Version 2 reads capsuleVersion, which must be
                // a Long that is 1 or 2, since the range is 1 up to but not including 3.
                if (!ObjectUtils.equal(version, one)) {
                    Object capsuleValue = file.get("capsuleVersion");
                    if (capsuleValue instanceof Long) {
                        Number number = (Number)capsuleValue;
                        long longValue = number.longValue();
                        if (1L <= longValue && longValue < 3L) {
                            capsuleVersion = (int)number.longValue();
                            break block;
                        }
                    }
                    String message = "Check failed.".toString();
                    throw new IllegalStateException(message);
                }
                capsuleVersion = 1;
            }
            // Example: a version 2 file with capsuleVersion 2, loaded with n equal to 1, is
            // rejected here.
            if (capsuleVersion != n) {
                String message = "Check failed.".toString();
                throw new IllegalStateException(message);
            }
            Object expectedRevision = file.get("expectedRevision");
            if (expectedRevision instanceof Long) {
                long longValue = ((Number)expectedRevision).longValue();
                // expectedRevision must be a Long from 0 up to 0x1FFFFFFFFFFFFE exclusive, which
                // is 2^53 − 2. Anything else falls through to the final throw after the if blocks.
                if (0L <= longValue && longValue < 0x1FFFFFFFFFFFFEL) {
                    JSONObject binding = file.getJSONObject("binding");
                    JSONObject expectedBinding = PairingSplitStore.toJson(pairingCapsuleBinding);
                    ChannelState2 channelState2 = new ChannelState2();
                    // Sets maxDepth to 512 on the state object passed to the binding comparison,
                    // which compares the stored binding with the JSON built from the caller's
                    // binding.
                    channelState2.maxDepth = 512;
                    if (!UiUtils.jsonValuesMatch(channelState2, binding, expectedBinding, 0)) {
                        String message = "Check failed.".toString();
                        throw new IllegalStateException(message);
                    }
                    // The raw vault text must hash to the descriptor's vaultDigest before it is
                    // decrypted, so a vault that does not belong with this descriptor is rejected
                    // before decryption.
                    String vault = PairingSplitStore.readText(store.enrollmentFile(pairingCapsuleBinding, true));
                    if (!CryptoUtils.hash(vault).equals(file.getString("vaultDigest"))) {
                        String message = "Check failed.".toString();
                        throw new IllegalStateException(message);
                    }
                    JSONObject vaultJson = (JSONObject)JsonParser2.parse(CipherVariant.VARIANT_15.decryptString(vault));
                    // The decrypted vault must contain exactly operationId, shareA and record, and
                    // its operationId must equal the descriptor's.
                    if (!StringUtils.keysOf(vaultJson).equals(kotlin.collections.SetsKt.setOf(new String[]{"operationId", "shareA", "record"}))) {
                        String message = "Check failed.".toString();
                        throw new IllegalStateException(message);
                    }
                    if (!ObjectUtils.equal(vaultJson.getString("operationId"), file.getString("operationId"))) {
                        String message = "Check failed.".toString();
                        throw new IllegalStateException(message);
                    }
                    // Flag 2 is Base64.NO_WRAP.
                    byte[] share = Base64.decode(vaultJson.getString("shareA"), 2);
                    PendingOperation pendingOperation;
                    try {
                        // Re-encoding the 32 bytes must give back the stored text exactly, which
                        // rejects any other text that happens to decode to the same bytes.
                        if (share.length != 32 || !ObjectUtils.equal(Base64.encodeToString(share, 2), vaultJson.getString("shareA"))) {
                            String message = "Check failed.".toString();
                            throw new IllegalStateException(message);
                        }
                        String contextSha256 = file.getString("contextSha256");
                        String ciphertextSha256 = file.getString("ciphertextSha256");
                        SplitMetadata splitMetadata = new SplitMetadata(pairingCapsuleBinding, contextSha256, ciphertextSha256, capsuleVersion);
                        String record = vaultJson.getString("record");
                        Pattern2 idPattern = SplitRecordRules.ID_PATTERN;
                        // Validates the record, rebuilt together with the operationId and both
                        // digests, against splitMetadata before any later step.
                        Assertions.validatedRecordJson(splitMetadata, new JSONObject().put("record", new JSONObject(record))
                                .put("operationId", file.getString("operationId")).put("contextSha256", contextSha256)
                                .put("ciphertextSha256", ciphertextSha256));
                        // state is parsed with a count of 16 and command with 12. The first entry
                        // of each must be 1, and state[5] must equal nextRevision(), which also
                        // throws while a fence or restore is pending.
                        long[] state = Assertions.parseCountedLongs(16, file.getString("state"));
                        long[] command = Assertions.parseCountedLongs(12, file.getString("command"));
                        if (state[0] != 1L || command[0] != 1L || state[5] != store.nextRevision()) {
                            String message = "Check failed.".toString();
                            throw new IllegalStateException(message);
                        }
                        JSONObject context = file.getJSONObject("context");
                        // Copies the context entries into a LinkedHashMap in the order that
                        // JSONObject.keys() yields them.
                        IteratorSequence keys = SequenceFactory.fromIterator(context.keys());
                        LinkedHashMap map = new LinkedHashMap<>();
                        for (Iterator iterator = keys.iterator(); iterator.hasNext();) {
                            Object key = iterator.next();
                            map.put(key, context.get((String)key));
                        }
                        String pendingOperationId = file.getString("operationId");
                        EnrollmentContext enrollmentContext = new EnrollmentContext(map);
                        String contextDigest = splitMetadata.contextSha256;
                        String ciphertextDigest = splitMetadata.ciphertextSha256;
                        TvHelpers.requireValid(share.length == 32);
                        // Decodes the capsule header from the record and requires its third
                        // element to equal contextSha256 and its second element to equal
                        // ciphertextSha256.
                        ValueTriple header = TvHelpers.decodePairingCapsule(pairingCapsuleBinding, capsuleVersion, record);
                        TvHelpers.requireValid(ObjectUtils.equal((String)header.third, contextDigest) && ObjectUtils.equal((String)header.second, ciphertextDigest));
                        SplitCapsuleMaterial splitCapsuleMaterial = new SplitCapsuleMaterial(pairingCapsuleBinding, capsuleVersion, contextDigest, ciphertextDigest, share, record);
                        long revision = ((Number)expectedRevision).longValue();
                        pendingOperation = new PendingOperation(pendingOperationId, splitMetadata, enrollmentContext, splitCapsuleMaterial, state, command, revision);
                    }
                    catch (Throwable e) {
                        // The local share array is zeroed on both paths: here before rethrowing,
                        // and below after the operation is built.
                        Arrays.fill(share, 0, share.length, (byte)0);
                        throw e;
                    }
                    Arrays.fill(share, 0, share.length, (byte)0);
                    return pendingOperation;
                }
            }
            String message = "Check failed.".toString();
            throw new IllegalStateException(message);
        }
        catch (Throwable thrown) {
            // Every Throwable leaves through rethrowUnchecked, so checked exceptions pass through
            // without a throws clause on this method.
            throw PairingSplitStore.rethrowUnchecked(thrown);
        }
    }

    public static final void writeAtomically(PairingSplitStore pairingSplitStore, AtomicFile atomicFile, String string) throws IOException {
        // Encodes as UTF-8 and refuses more than 65536 bytes, the same limit that readText
        // accepts.
        byte[] bytes = string.getBytes(Charsets.UTF_8);
        if (bytes.length > 65536) {
            throw new IllegalStateException("Check failed.".toString());
        }
        FileOutputStream fileOutputStream = atomicFile.startWrite();
        try {
            fileOutputStream.write(bytes);
            atomicFile.finishWrite(fileOutputStream);
            return;
        }
        catch (Exception e) {
            // On a write exception, failWrite discards the partial new file so the previous
            // contents remain, and the exception is then rethrown.
            atomicFile.failWrite(fileOutputStream);
            throw e;
        }
    }

    /**
     * Builds the binding object compared against the descriptor's stored binding, with each
     * binding field under its own name.
     */
    public static JSONObject toJson(PairingCapsuleBinding pairingCapsuleBinding) throws JSONException {
        return new JSONObject().put("pairId", pairingCapsuleBinding.pairId).put("role", pairingCapsuleBinding.role).put("defaultUid", pairingCapsuleBinding.defaultUid).put("namedUid", pairingCapsuleBinding.namedUid).put("issuerUid", pairingCapsuleBinding.issuerUid).put("receiverUid", pairingCapsuleBinding.receiverUid).put("sessionId", pairingCapsuleBinding.sessionId).put("revision", pairingCapsuleBinding.revision);
    }

    public static String readText(AtomicFile atomicFile) throws IOException {
        FileInputStream stream = atomicFile.openRead();
        String text;
        try {
            // one byte more than the limit, to detect oversized files
            byte[] buffer = new byte[65537];
            int total;
            int read;
            // Reads in a loop because read can return fewer bytes than requested, and stops at end
            // of stream or once 65537 bytes are buffered.
            for (total = 0; total < 65537; total += read) {
                read = stream.read(buffer, total, 65537 - total);
                if (read < 0) {
                    break;
                }
            }
            // Example: a 70000-byte file fills all 65537 slots and is rejected, while a 65536-byte
            // file ends with total 65536 and is decoded.
            if (total > 65536) {
                throw new IllegalStateException("Check failed.".toString());
            }
            // Malformed UTF-8 throws an exception here instead of being replaced with substitute
            // characters.
            text = Charsets.UTF_8.newDecoder().onMalformedInput(CodingErrorAction.REPORT).decode(ByteBuffer.wrap(buffer, 0, total)).toString();
        }
        catch (Throwable e) {
            // On failure the stream is closed with the failure attached before the throw
            // continues; the success path closes it with null.
            try {
                throw e;
            }
            finally {
                Helpers.closeAndSuppress(stream, e);
            }
        }
        Helpers.closeAndSuppress(stream, null);
        return text;
    }

    public final Object persistAsync(PairingCapsuleBinding pairingCapsuleBinding, EnrollmentContext enrollmentContext, PairingPayload pairingPayload, long l, int n, Continuation continuation2) {
        // Runs a VaultCommitJob on the IO dispatcher and returns either its result or the
        // suspension marker.
        return BuildersKt.withContext(Dispatchers.getIO(), new VaultCommitJob(n, pairingCapsuleBinding, pairingPayload, l, this, enrollmentContext, null), continuation2);
    }

    public final Object commitAsync(PendingOperation pendingOperation, SuspendContinuation continuation) {
        Object result = BuildersKt.withContext(Dispatchers.getIO(), new OperationStateCheck(pendingOperation, this, null), continuation);
        // Passes COROUTINE_SUSPENDED back so the caller suspends; a completed result is replaced
        // with Unit.
        if (result == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return result;
        }
        return Unit.INSTANCE;
    }

    public final long nextRevision() {
        Context context = this.context;
        SharedPreferences preferences = context.getSharedPreferences("pairing_split_fence_v2", 0);
        // Refuses while the pending flag in pairing_split_fence_v2 is set or a restore is pending.
        if (preferences.getBoolean("pending", false) || RestoreStore.hasPendingRestore(context)) {
            throw new IllegalStateException("Check failed.".toString());
        }
        long l = preferences.getLong("revision", 0L);
        // The stored value must be from 0 up to 0x1FFFFFFFFFFFFF exclusive, which is 2^53 − 1, so
        // the result is at most 2^53 − 1. With no stored value the result is 1.
        if (!(0L <= l && l < 0x1FFFFFFFFFFFFFL)) {
            throw new IllegalStateException("Check failed.".toString());
        }
        return l + 1L;
    }

    public final AtomicFile enrollmentFile(PairingCapsuleBinding pairingCapsuleBinding, boolean bl) {
        String pairId = pairingCapsuleBinding.pairId;
        // pairId must be 32 hex characters and role must be source or receiver before either goes
        // into the file name.
        if (operationIdPattern.matches(pairId)) {
            Set roles = kotlin.collections.SetsKt.setOf(new String[]{"source", "receiver"});
            String string = pairingCapsuleBinding.role;
            if (roles.contains(string)) {
                // Example: role receiver with bl true gives
                // pairing_split_enroll_<pairId>_receiver.vault in the no-backup directory.
                String suffix = bl ? ".vault" : ".json";
                File file = this.context.getNoBackupFilesDir();
                return new AtomicFile(new File(file, "pairing_split_enroll_" + pairingCapsuleBinding.pairId + "_" + string + suffix));
            }
        }
        throw new IllegalStateException("Check failed.".toString());
    }

    /**
     * The unchecked cast to T lets a checked exception escape without a throws clause. The
     * RuntimeException return type is never produced, and it exists so callers can write throw in
     * front of the call.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T)thrown;
    }
}
