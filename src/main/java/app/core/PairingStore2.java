/*
 * Keeps a crash-safe record of one split pairing recovery operation in two places: a JSON journal
 * written through AtomicFile, and a SharedPreferences "fence" holding a revision counter, a
 * pending flag, the pending session id and a digest of the last completed reset scope.
 * beginPendingSession opens a session by bumping the revision, advancePhase moves the journal
 * through phases after checking it still matches the operation and fence, and completeReset marks
 * the journal RESET_COMPLETED, runs the caller's action and then clears the pending flag. Most
 * public methods take the one static lock, so every instance in the process shares a single
 * critical section. Any mismatch or malformed field raises IllegalStateException, while the status
 * queries treat an unreadable state as needing recovery.
 */
package app.core;

import kotlin.jvm.internal.Intrinsics;
import kotlin.coroutines.Continuation;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.util.AtomicFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PairingStore2 implements EmptyMarker2 {

    /**
     * Static, so two PairingStore2 instances over the same files still exclude each other; Java
     * monitors are reentrant, so a locked method may call another locked method on the same
     * thread.
     */
    public static final Object lock = new Object();

    public final Context context;

    /**
     * Placed under getNoBackupFilesDir, so Android backup does not carry the journal to another
     * device.
     */
    public final AtomicFile journalFile;

    /**
     * Pattern for uid fields: 1 to 128 ASCII letters, digits, underscores or hyphens.
     */
    public static final Pattern2 safeIdPattern = new Pattern2("[A-Za-z0-9_-]{1,128}");

    public static final Pattern2 hex32Pattern = new Pattern2("[a-f0-9]{32}");

    public static final Pattern2 hex64Pattern = new Pattern2("[a-f0-9]{64}");

    /**
     * readJournal compares key sets with equals, so a journal with any extra or missing key among
     * these eight is rejected.
     */
    public static final Set<String> journalKeys = kotlin.collections.SetsKt.setOf(new String[] { "version", "operationId", "principalUid", "nativeOperation", "fence", "ticket", "phase", "metadata" });

    /**
     * Metadata is either an empty object or has exactly these eight keys; validateMetadata rejects
     * anything in between.
     */
    public static final Set<String> metadataKeys = kotlin.collections.SetsKt.setOf(new String[] { "pairId", "role", "defaultUid", "namedUid", "issuerUid", "receiverUid", "sessionId", "capsuleRevision" });

    public PairingStore2(Context context) {
        this.context = context;
        this.journalFile = new AtomicFile(new File(context.getNoBackupFilesDir(), "pairing_split_recovery_v2.json"));
    }

    /**
     * Opens the store before a source restore starts: a pending fence write or an unreadable
     * journal fails here.
     */
    public final void initialize() {
        synchronized (lock) {
            try {
                if (getFencePreferences().getBoolean("pending", false)) {
                    throw new IllegalStateException("Check failed.");
                }
                readJournal();
            } catch (Throwable thrown) {
                throw sneakyThrow(thrown);
            }
        }
    }

    /**
     * Mode 0 is Context.MODE_PRIVATE; every fence read and write in this class goes through this
     * file.
     */
    public final SharedPreferences getFencePreferences() {
        return this.context.getSharedPreferences("pairing_split_fence_v2", 0);
    }

    /**
     * Returns null only when the journal file is absent; any present file must parse and pass
     * every field check below, or this throws.
     */
    public final JSONObject readJournal() throws IOException, JSONException {
        JSONObject parsed;
        try {
            FileInputStream stream = this.journalFile.openRead();
            try {
                // The buffer is one byte larger than the 32768-byte limit so an oversize file can
                // be detected: a 40000-byte file fills all 32769 bytes and fails, while a file of
                // exactly 32768 bytes reaches end of stream at 32768 and passes.
                byte[] buffer = new byte[32769];
                int read = 0;
                // read may return fewer bytes than asked for, so it loops until end of stream or a
                // full buffer.
                while (read < 32769) {
                    int remaining = 32769 - read;
                    int count = stream.read(buffer, read, remaining);
                    if (count < 0) {
                        break;
                    }
                    read += count;
                }
                if (read > 32768) {
                    throw new IllegalStateException("Check failed.".toString());
                }
                byte[] jsonBytes = Arrays.copyOf(buffer, read);
                String jsonString = new String(jsonBytes, java.nio.charset.StandardCharsets.UTF_8);
                parsed = new JSONObject(jsonString);
                Set<String> actualKeys = JsonValues.keySet(parsed);
                if (!actualKeys.equals(journalKeys)) {
                    throw new IllegalStateException("Check failed.".toString());
                }
                // Only journal version 2 is accepted.
                if (Assertions.readLongField(parsed, "version", 2L) != 2L) {
                    throw new IllegalStateException("Check failed.".toString());
                }
                String operationId = Assertions.readStringField(parsed, "operationId");
                if (!hex32Pattern.matches(operationId)) {
                    throw new IllegalStateException("Check failed.".toString());
                }
                String principalUid = Assertions.readStringField(parsed, "principalUid");
                if (!safeIdPattern.matches(principalUid)) {
                    throw new IllegalStateException("Check failed.".toString());
                }
                // These reads only check the numeric fields through Assertions; the values are not
                // kept here.
                Assertions.readLongField(parsed, "nativeOperation", 1L);
                Assertions.readLongField(parsed, "fence", 0L);
                Assertions.readLongField(parsed, "ticket", 1L);
                String phaseName = Assertions.readStringField(parsed, "phase");
                // Rejects a phase name that PairingState.valueOf does not accept; the returned
                // value is discarded.
                PairingState.valueOf(phaseName);
                JSONObject metadata = parsed.getJSONObject("metadata");
                validateMetadata(metadata);
            } catch (Throwable th) {
                try {
                    throw th;
                } catch (Throwable th2) {
                    kotlin.io.CloseableKt.closeFinally(stream, th);
                    throw th2;
                }
            }
            kotlin.io.CloseableKt.closeFinally(stream, null);
        } catch (FileNotFoundException missing) {
            return null;
        }
        return parsed;
    }

    public final void writeJournal(JSONObject value) throws IOException {
        String serialized = value.toString();
        byte[] bytes = serialized.getBytes(java.nio.charset.StandardCharsets.UTF_8);
        // Same limit as readJournal, so anything written here can be read back.
        if (bytes.length > 32768) {
            throw new IllegalStateException("Check failed.".toString());
        }
        // AtomicFile replaces the journal only at finishWrite; failWrite discards the partial data
        // and keeps the previous journal in place.
        FileOutputStream stream = this.journalFile.startWrite();
        try {
            stream.write(bytes);
            this.journalFile.finishWrite(stream);
        } catch (Exception writeFailure) {
            this.journalFile.failWrite(stream);
            throw writeFailure;
        }
    }

    /**
     * An empty metadata object is valid and means no pair data has been recorded yet; otherwise
     * every field is checked, first with this class's patterns, then through
     * PairingCodec.ensureValid.
     */
    public static void validateMetadata(JSONObject metadata) throws JSONException {
        Set<String> names = JsonValues.keySet(metadata);
        if (!names.isEmpty() && !names.equals(metadataKeys)) {
            throw new IllegalStateException("Check failed.".toString());
        }
        if (names.isEmpty()) {
            return;
        }
        String role = Assertions.readStringField(metadata, "role");
        if (!Intrinsics.areEqual(role, "source") && !Intrinsics.areEqual(role, "receiver")) {
            throw new IllegalStateException("Check failed.".toString());
        }
        String pairId = Assertions.readStringField(metadata, "pairId");
        if (!hex32Pattern.matches(pairId)) {
            throw new IllegalStateException("Check failed.".toString());
        }
        String sessionId = Assertions.readStringField(metadata, "sessionId");
        if (!hex64Pattern.matches(sessionId)) {
            throw new IllegalStateException("Check failed.".toString());
        }
        List<String> uidKeys = ArrayUtils.asList(new String[] { "defaultUid", "namedUid", "issuerUid", "receiverUid" });
        for (String uidKey : uidKeys) {
            String uidValue = Assertions.readStringField(metadata, uidKey);
            if (!safeIdPattern.matches(uidValue)) {
                throw new IllegalStateException("Check failed.".toString());
            }
        }
        long revision = Assertions.readLongField(metadata, "capsuleRevision", 1L);
        String mPairing = metadata.getString("pairId");
        String mDefaultUid = metadata.getString("defaultUid");
        String mNamedUid = metadata.getString("namedUid");
        String mIssuerUid = metadata.getString("issuerUid");
        String mReceiverUid = metadata.getString("receiverUid");
        String mSessionId = metadata.getString("sessionId");
        // The revision range 1 to 2^53 - 1 keeps it within the integers a double holds exactly.
        PairingCodec.ensureValid(PairingCodec.HEX32_PATTERN.matches(mPairing) && kotlin.collections.SetsKt.setOf(new String[] { "source", "receiver" }).contains(role) && 1L <= revision && revision < 9007199254740992L);
        List<String> uids = ArrayUtils.asList(new String[] { mDefaultUid, mNamedUid, mIssuerUid, mReceiverUid });
        Pattern2 identifier = PairingCodec.IDENTIFIER_PATTERN;
        boolean allMatch = true;
        if (!uids.isEmpty()) {
            Iterator iterator = uids.iterator();
            while (iterator.hasNext()) {
                if (!identifier.matches((CharSequence) iterator.next())) {
                    allMatch = false;
                    break;
                }
            }
        }
        PairingCodec.ensureValid(allMatch);
        // The three peer uids must differ from one another: issuer, receiver and default are
        // pairwise distinct.
        boolean isVaildPeers = !Intrinsics.areEqual(mIssuerUid, mReceiverUid) && !Intrinsics.areEqual(mDefaultUid, mIssuerUid) && !Intrinsics.areEqual(mDefaultUid, mReceiverUid) && PairingCodec.HEX64_PATTERN.matches(mSessionId);
        PairingCodec.ensureValid(isVaildPeers);
        // namedUid must equal the issuer for the source role and the receiver for the receiver
        // role; with role "source", issuer "a" and receiver "b", namedUid must be "a".
        String expectedNamed = Intrinsics.areEqual(role, "source") ? mIssuerUid : mReceiverUid;
        PairingCodec.ensureValid(Intrinsics.areEqual(mNamedUid, expectedNamed));
    }

    /**
     * loadVerifiedJournal reads these four values back as name, start, end and size, and compares
     * each with operationId, nativeOperation, fence and ticket.
     */
    public static SplitRecoveryOperation operationFromJson(JSONObject json) throws JSONException {
        String value = json.getString("operationId");
        long l1 = json.getLong("nativeOperation");
        long l2 = json.getLong("fence");
        long l3 = json.getLong("ticket");
        return new SplitRecoveryOperation(value, l1, l2, l3);
    }

    /**
     * Readable only while no session is pending; a stored revision outside 0 to 2^53 - 1 is an
     * error, not clamped.
     */
    public final long getCommittedRevision() {
        synchronized (lock) {
            if (!!getFencePreferences().getBoolean("pending", false)) {
                throw new IllegalStateException("Check failed.".toString());
            }
            long mRevision = getFencePreferences().getLong("revision", 0L);
            if (0L <= mRevision && mRevision < 9007199254740992L) {
                return mRevision;
            }
            throw new IllegalStateException("Check failed.".toString());
        }
    }

    /**
     * Hashes a JSON array of name, tag, key, revision, then each field name and value in the
     * key-set iteration order of scope.fields. A different iteration order gives a different
     * digest, so the same scope must list its fields in the same order at completeReset and at
     * runAfterReset for the stored digest to match.
     */
    public static String computeScopeDigest(SplitResetScope scope, long revision) {
        JSONArray values = new JSONArray().put(scope.name).put(scope.tag).put(scope.key).put(revision);
        ContextMap mScope = scope.scope;
        List<String> keys = ListUtils.toList(mScope.fields.keySet());
        for (String key : keys) {
            values.put(key).put(kotlin.collections.MapsKt.getValue(mScope.fields, key));
        }
        SecureRandom random = CryptoUtils.RANDOM;
        return CryptoUtils.hash(values.toString());
    }

    public final Object saveOperationAsync(SplitRecoveryOperation operation, Continuation $completion) {
        // Returns the suspension marker when the IO work suspends; otherwise returns Unit.INSTANCE.
        Object obj = BuildersKt.withContext(Dispatchers.getIO(), new StoreItemCoroutine(this, operation, (Continuation) null), $completion);
        if (obj == kotlin.coroutines.intrinsics.IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return obj;
        }
        return Unit.INSTANCE;
    }

    /**
     * The upper bound is one less than getCommittedRevision's, so revision + 1 stays in range. If
     * a pending session with the same id already exists, nothing changes, so a repeated call does
     * not bump the revision again; a different id fails. Example: revision 5 and nothing pending
     * commits revision 6, pending true and this session.
     */
    public final void beginPendingSession(String sessionId) {
        synchronized (lock) {
            if (!hex64Pattern.matches(sessionId)) {
                throw new IllegalStateException("Check failed.".toString());
            }
            long revision = getFencePreferences().getLong("revision", 0L);
            if (0L <= revision && revision < 9007199254740991L) {
                if (!getFencePreferences().getBoolean("pending", false)) {
                    SharedPreferences.Editor edit = getFencePreferences().edit();
                    // commit writes synchronously and reports failure, so the fence is on disk
                    // before the caller goes on.
                    boolean success = edit.putLong("revision", revision + 1L).putBoolean("pending", true).putString("session", sessionId).commit();
                    if (!success) {
                        throw new IllegalStateException("Check failed.".toString());
                    }
                } else if (!Intrinsics.areEqual(getFencePreferences().getString("session", null), sessionId)) {
                    throw new IllegalStateException("Check failed.".toString());
                }
            } else {
                throw new IllegalStateException("Check failed.".toString());
            }
        }
    }

    /**
     * The caller passes the revision as it stands after beginPendingSession's increment; the
     * action runs under the lock only while that exact session and revision are pending.
     */
    public final void runInPendingSession(String sessionId, long revision, Function0 action) {
        synchronized (lock) {
            if (!getFencePreferences().getBoolean("pending", false)) {
                throw new IllegalStateException("Check failed.".toString());
            }
            if (!Intrinsics.areEqual(getFencePreferences().getString("session", null), sessionId)) {
                throw new IllegalStateException("Check failed.".toString());
            }
            if (getFencePreferences().getLong("revision", 0L) != revision) {
                throw new IllegalStateException("Check failed.".toString());
            }
            action.invoke();
        }
    }

    /**
     * Passes only when no session is pending and the stored revision equals the given one.
     */
    public final void checkRevision(long revision) {
        synchronized (lock) {
            if (getFencePreferences().getBoolean("pending", false)) {
                throw new IllegalStateException("Check failed.".toString());
            }
            if (getFencePreferences().getLong("revision", 0L) != revision) {
                throw new IllegalStateException("Check failed.".toString());
            }
        }
    }

    /**
     * Takes no lock itself; runWithVerifiedJournal, advancePhase and findCommittedPair call it
     * while holding the lock. It fails while a session is pending, when the fence revision is not
     * the operation's end, while RestoreStore reports a pending session, when no journal exists,
     * or when any of the four recorded values differs from the operation.
     */
    public final JSONObject loadVerifiedJournal(SplitRecoveryOperation operation) {
        try {
            if (getFencePreferences().getBoolean("pending", false)) {
                throw new IllegalStateException("Check failed.".toString());
            }
            if (getFencePreferences().getLong("revision", 0L) != operation.end) {
                throw new IllegalStateException("Check failed.".toString());
            }
            if (RestoreStore.readPendingSession(this.context) != null) {
                throw new IllegalStateException("Check failed.".toString());
            }
            JSONObject journal = readJournal();
            if (journal == null) {
                throw new IllegalStateException("Required value was null.".toString());
            }
            if (!Intrinsics.areEqual(journal.getString("operationId"), operation.name)) {
                throw new IllegalStateException("Check failed.".toString());
            }
            if (journal.getLong("nativeOperation") != operation.start) {
                throw new IllegalStateException("Check failed.".toString());
            }
            if (journal.getLong("fence") != operation.end) {
                throw new IllegalStateException("Check failed.".toString());
            }
            if (journal.getLong("ticket") != operation.size) {
                throw new IllegalStateException("Check failed.".toString());
            }
            return journal;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public final void runWithVerifiedJournal(SplitRecoveryOperation operation, Function0 action) {
        synchronized (lock) {
            loadVerifiedJournal(operation);
            action.invoke();
        }
    }

    /**
     * Must run off the main thread because it reads and writes the journal file. Empty metadata
     * changes only the phase and keeps the stored metadata; non-empty metadata must name the
     * journal's principal as defaultUid and, once metadata is stored, must repeat it unchanged.
     */
    public final void advancePhase(SplitRecoveryOperation operation, PairingState nextPhase, JSONObject metadata) {
        try {
            if (!!Intrinsics.areEqual(Looper.myLooper(), Looper.getMainLooper())) {
                throw new IllegalStateException("Pairing journal IO requires background thread".toString());
            }
            synchronized (lock) {
                validateMetadata(metadata);
                JSONObject journal = loadVerifiedJournal(operation);
                JSONObject previousMetadata = journal.getJSONObject("metadata");
                if (metadata.length() > 0) {
                    if (!Intrinsics.areEqual(metadata.getString("defaultUid"), journal.getString("principalUid"))) {
                        throw new IllegalStateException("Check failed.".toString());
                    }
                    if (previousMetadata.length() > 0) {
                        Iterator<String> iterator = metadataKeys.iterator();
                        while (iterator.hasNext()) {
                            String next = iterator.next();
                            if (Intrinsics.areEqual(next, "capsuleRevision")) {
                                // capsuleRevision is compared as a long because equals on boxed
                                // numbers is type-sensitive: an Integer 3 and a Long 3 compare
                                // unequal with equals, but both read as 3 here.
                                if (previousMetadata.getLong(next) != metadata.getLong(next)) {
                                    throw new IllegalStateException("Check failed.".toString());
                                }
                            } else if (!Intrinsics.areEqual(previousMetadata.get(next), metadata.get(next))) {
                                throw new IllegalStateException("Check failed.".toString());
                            }
                        }
                    }
                    // The string round trip stores a separate copy, so later changes to the
                    // caller's object do not reach the journal.
                    JSONObject validatedMetadata = new JSONObject(metadata.toString());
                    journal.put("metadata", validatedMetadata);
                }
                // JSONObject.put returns the same object, so this is the journal with its new
                // phase.
                JSONObject nextJournal = journal.put("phase", nextPhase.name());
                writeJournal(nextJournal);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Returns null for a journal that is absent, not COMMITTED, belongs to another principal, has
     * no metadata or names another uid. A journal that does match but disagrees with the fence
     * makes loadVerifiedJournal throw instead of returning null.
     */
    public final SelectedItem findCommittedPair(String mainUid, String namedUid) {
        try {
            synchronized (lock) {
                if (!!Intrinsics.areEqual(Looper.myLooper(), Looper.getMainLooper())) {
                    throw new IllegalStateException("Check failed.".toString());
                }
                JSONObject journal = readJournal();
                if (journal == null || !Intrinsics.areEqual(journal.getString("phase"), "COMMITTED") || !Intrinsics.areEqual(journal.getString("principalUid"), mainUid)) {
                    return null;
                }
                JSONObject metadata = journal.getJSONObject("metadata");
                if (metadata.length() == 0 || !Intrinsics.areEqual(metadata.getString("namedUid"), namedUid)) {
                    return null;
                }
                SplitRecoveryOperation operation = operationFromJson(journal);
                loadVerifiedJournal(operation);
                PairingCapsuleBinding capsule = new PairingCapsuleBinding(metadata.getString("pairId"), metadata.getString("role"), metadata.getString("defaultUid"), metadata.getString("namedUid"), metadata.getString("issuerUid"), metadata.getString("receiverUid"), metadata.getString("sessionId"), metadata.getLong("capsuleRevision"));
                return new SelectedItem(operation, capsule);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Uses opt, so empty metadata gives null values and the method returns false rather than
     * throwing. Only the DISCOVERING and COMMITTED phases with role "source" count, and
     * identity.key must be the principal and identity.name the pairId.
     */
    public final boolean isActiveSourcePair(SplitResetScope identity) {
        try {
            synchronized (lock) {
                JSONObject journal = readJournal();
                if (journal == null) {
                    return false;
                }
                JSONObject metadata = journal.getJSONObject("metadata");
                return Intrinsics.areEqual(journal.getString("principalUid"), identity.key) && kotlin.collections.SetsKt.setOf(new String[] { "DISCOVERING", "COMMITTED" }).contains(journal.getString("phase")) && Intrinsics.areEqual(metadata.opt("pairId"), identity.name) && Intrinsics.areEqual(metadata.opt("role"), "source") && Intrinsics.areEqual(metadata.opt("issuerUid"), identity.scope.getValue("issuerUid")) && Intrinsics.areEqual(metadata.opt("receiverUid"), identity.scope.getValue("receiverUid")) && Intrinsics.areEqual(metadata.opt("sessionId"), identity.scope.getValue("sessionId"));
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Runs the action only after a reset for this exact scope has completed at this revision:
     * nothing pending, same revision, and the stored completed_scope equal to this scope's digest.
     * A missing journal is accepted; a present one must be RESET_COMPLETED and match the identity.
     * Returns whatever the action returns.
     */
    public final Object runAfterReset(SplitResetScope identity, long revision, Function0 action) {
        try {
            synchronized (lock) {
                if (!!Intrinsics.areEqual(Looper.myLooper(), Looper.getMainLooper())) {
                    throw new IllegalStateException("Check failed.".toString());
                }
                if (getFencePreferences().getBoolean("pending", false) || getFencePreferences().getLong("revision", 0L) != revision) {
                    throw new IllegalStateException("Check failed.".toString());
                }
                String digest = computeScopeDigest(identity, revision);
                if (!Intrinsics.areEqual(getFencePreferences().getString("completed_scope", null), digest)) {
                    throw new IllegalStateException("Check failed.".toString());
                }
                JSONObject journal = readJournal();
                if (journal != null) {
                    if (!Intrinsics.areEqual(journal.getString("phase"), "RESET_COMPLETED")) {
                        throw new IllegalStateException("Check failed.".toString());
                    }
                    if (!Intrinsics.areEqual(journal.getString("principalUid"), identity.key)) {
                        throw new IllegalStateException("Check failed.".toString());
                    }
                    JSONObject metadata = journal.getJSONObject("metadata");
                    if (metadata.length() > 0) {
                        if (!Intrinsics.areEqual(metadata.getString("pairId"), identity.name)) {
                            throw new IllegalStateException("Check failed.".toString());
                        }
                        if (!Intrinsics.areEqual(metadata.getString("issuerUid"), identity.scope.getValue("issuerUid"))) {
                            throw new IllegalStateException("Check failed.".toString());
                        }
                        if (!Intrinsics.areEqual(metadata.getString("receiverUid"), identity.scope.getValue("receiverUid"))) {
                            throw new IllegalStateException("Check failed.".toString());
                        }
                        if (!Intrinsics.areEqual(metadata.getString("sessionId"), identity.scope.getValue("sessionId"))) {
                            throw new IllegalStateException("Check failed.".toString());
                        }
                    }
                }
                return action.invoke();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Works in two modes. While pending, the pending session must be the identity's sessionId.
     * Otherwise the call repeats a finished reset: the stored digest must match this scope, and
     * any journal must already be RESET_COMPLETED.
     */
    public final void completeReset(SplitResetScope identity, long revision, Function0 action) {
        try {
            synchronized (lock) {
                if (!!Intrinsics.areEqual(Looper.myLooper(), Looper.getMainLooper())) {
                    throw new IllegalStateException("Check failed.".toString());
                }
                if (getFencePreferences().getLong("revision", 0L) != revision) {
                    throw new IllegalStateException("Check failed.".toString());
                }
                boolean isPending = getFencePreferences().getBoolean("pending", false);
                String digest = computeScopeDigest(identity, revision);
                if (isPending) {
                    if (!Intrinsics.areEqual(getFencePreferences().getString("session", null), identity.scope.getValue("sessionId"))) {
                        throw new IllegalStateException("Check failed.".toString());
                    }
                } else if (!Intrinsics.areEqual(getFencePreferences().getString("completed_scope", null), digest)) {
                    throw new IllegalStateException("Check failed.".toString());
                }
                JSONObject journal = readJournal();
                if (!isPending && journal != null) {
                    if (!Intrinsics.areEqual(journal.getString("phase"), "RESET_COMPLETED")) {
                        throw new IllegalStateException("Check failed.".toString());
                    }
                }
                // With no journal the reset still runs the action and clears the fence; only a
                // present journal is checked against the identity and rewritten.
                if (journal != null) {
                    if (!Intrinsics.areEqual(journal.getString("principalUid"), identity.key)) {
                        throw new IllegalStateException("Check failed.".toString());
                    }
                    JSONObject metadata = journal.getJSONObject("metadata");
                    if (metadata.length() > 0) {
                        if (!Intrinsics.areEqual(metadata.getString("pairId"), identity.name)) {
                            throw new IllegalStateException("Check failed.".toString());
                        }
                        if (!Intrinsics.areEqual(metadata.getString("issuerUid"), identity.scope.getValue("issuerUid"))) {
                            throw new IllegalStateException("Check failed.".toString());
                        }
                        if (!Intrinsics.areEqual(metadata.getString("receiverUid"), identity.scope.getValue("receiverUid"))) {
                            throw new IllegalStateException("Check failed.".toString());
                        }
                        if (!Intrinsics.areEqual(metadata.getString("sessionId"), identity.scope.getValue("sessionId"))) {
                            throw new IllegalStateException("Check failed.".toString());
                        }
                    }
                    JSONObject updatedJournal = journal.put("phase", "RESET_COMPLETED");
                    writeJournal(updatedJournal);
                }
                // The action runs once, after the journal is verified and written; a repeated call runs it
                // again, so it must tolerate repeating.
                action.invoke();
                // The fence is cleared only after the journal write and the action. A crash before
                // this commit leaves pending set, so the next call takes the pending branch again
                // instead of failing the digest check.
                if (isPending) {
                    SharedPreferences.Editor edit = getFencePreferences().edit();
                    boolean success = edit.putString("completed_scope", digest).putBoolean("pending", false).remove("session").commit();
                    if (!success) {
                        throw new IllegalStateException("Check failed.".toString());
                    }
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Returns false only when nothing is pending, no journal exists and a.PairingStore's load()
     * returns null; any exception leaves the result true.
     */
    public final boolean isRecoveryNeeded() {
        boolean isActive;
        synchronized (lock) {
            isActive = true;
            try {
                if (!getFencePreferences().getBoolean("pending", false) && readJournal() == null && new a.PairingStore(this.context).load() == null) {
                    isActive = false;
                }
            } catch (Exception e) {
                // unreadable state is treated as needing recovery
            }
        }
        return isActive;
    }

    /**
     * The store cannot vouch for a signed-in pairing account: recovery is needed, so startup sets
     * up a new default session.
     */
    public final boolean isInvalidated() {
        return isRecoveryNeeded();
    }

    /** The recovery store of this install (PairingRestoreHelper.newSecureStore). */
    public static PairingStore2 getInstance(Context context) {
        return PairingRestoreHelper.newSecureStore(context);
    }

    /**
     * A pending fence counts as unfinished even without a journal; with no pending session, a
     * missing journal counts as finished. Example: phase DISCOVERING returns true, COMMITTED
     * returns false.
     */
    public final boolean isUnfinished() {
        boolean isUnfinished;
        synchronized (lock) {
            isUnfinished = true;
            try {
                if (!getFencePreferences().getBoolean("pending", false)) {
                    JSONObject journal = readJournal();
                    if (journal == null) {
                        isUnfinished = false;
                    } else {
                        Set<String> terminal = kotlin.collections.SetsKt.setOf(new String[] { "COMMITTED", "RESET_COMPLETED" });
                        String phase = journal.getString("phase");
                        // XOR with true negates, so any phase outside the two terminal ones is
                        // unfinished.
                        isUnfinished = true ^ terminal.contains(phase);
                    }
                }
            } catch (Exception e) {
                // unreadable state is treated as unfinished
            }
        }
        return isUnfinished;
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
