/*
 * Persists one split-reset record as strictly validated JSON in an AtomicFile under the app's
 * no-backup directory, and reads a per-scope predecessor file that wraps an earlier record. The
 * reading and mutating operations take the static LOCK and refuse to run on the main thread before
 * touching files. reserve creates or re-confirms the record, advance moves its state and command
 * arrays, rotateOperation starts a fresh reservation, and markTerminal closes it. advance,
 * markTerminal and rotateOperation first check that the caller's copy still deep-equals the stored
 * one through toJson, then save a new record. Every loaded file passes through fromJson, and save
 * and load share a 32768-byte cap, so a record that fits can always be read back.
 */
package a;

import android.content.Context;
import android.os.Looper;
import android.util.AtomicFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import app.core.ArrayUtils;
import app.core.ContextMap;
import app.core.CryptoUtils;
import app.core.JsonCompareOptions;
import app.core.JsonComparison;
import app.core.JsonValues;
import app.core.LocalCleanup;
import app.core.ObjectUtils;
import app.core.PairingCodec;
import app.core.Pattern2;
import app.core.SplitResetIntent;
import app.core.SplitResetScope;
import app.core.StringUtils;
import app.core.StringUtils2;
import kotlin.io.CloseableKt;

public final class PairingStore {

    /**
     * Static, so every PairingStore instance in the process serializes on the same monitor; it is
     * reentrant, which lets markTerminal and rotateOperation call checkConsistent while already
     * holding it.
     */
    public static final Object LOCK = new Object();
    /**
     * Applied by fromJson to pairId, resetOperation and reservationOperation.
     */
    public static final Pattern2 ID_PATTERN = new Pattern2("[a-f0-9]{32}");
    /**
     * Exact key set of a version 1 record; fromJson rejects any missing or extra key, and version
     * 2 requires these plus localCleanup.
     */
    public static final Set<String> REQUIRED_KEYS = kotlin.collections.SetsKt.setOf(new String[]{
            "version",
            "pairId",
            "resetOperation",
            "principalUid",
            "context",
            "reservationOperation",
            "expectedRevision",
            "attempt",
            "apiRevision",
            "state",
            "command",
            "terminal"
    });

    /**
     * Directory for the per-scope predecessor files built by predecessorFile.
     */
    public final File noBackupDir;
    /**
     * Holds the single current record; AtomicFile keeps the previous contents until a write is
     * finished, so a failed save leaves them readable.
     */
    public final AtomicFile stateFile;

    /**
     * Both files live in the no-backup directory, which Android excludes from automatic backup.
     */
    public PairingStore(Context context) {
        File noBackupDir = context.getNoBackupFilesDir();
        this.noBackupDir = noBackupDir;
        File stateDir = context.getNoBackupFilesDir();
        this.stateFile = new AtomicFile(new File(stateDir, "pairing_split_reset_v2.json"));
    }

    /**
     * Rebuilds a record from stored JSON and throws IllegalStateException for anything not exactly
     * in the expected shape; load and readPredecessor run every parsed file through it.
     */
    public static SplitResetIntent fromJson(JSONObject object) throws JSONException {
        long version = JsonValues.requireLong(object, "version");
        // Only versions 1 and 2 are accepted; 0 or 3 fail here.
        if (1L > version || version >= 3L) {
            throw new IllegalStateException("Check failed.");
        }
        // The key set must match exactly, so an unknown extra key fails as surely as a missing
        // one.
        Set keys = JsonValues.keySet(object);
        Set required = REQUIRED_KEYS;
        // Version 2 adds the "localCleanup" entry.
        if (!keys.equals(version != 1L ? kotlin.collections.SetsKt.plus(required, "localCleanup") : required)) {
            throw new IllegalStateException("Check failed.");
        }
        // Each of the three identifiers must be a JSON string, not a number, and match ID_PATTERN.
        for (String key : (List<String>) ArrayUtils.asList(new String[]{"pairId", "resetOperation", "reservationOperation"})) {
            if (!(object.get(key) instanceof String) || !ID_PATTERN.matches(object.getString(key))) {
                throw new IllegalStateException("Check failed.");
            }
        }
        // Pattern.matches requires the whole uid to match, so it is 1 to 128 letters, digits,
        // underscores or hyphens; an empty or 129-character uid fails.
        if (!(object.get("principalUid") instanceof String)
                || !java.util.regex.Pattern.matches("[A-Za-z0-9_-]{1,128}", object.getString("principalUid"))) {
            throw new IllegalStateException("Check failed.");
        }
        JSONObject contextJson = object.getJSONObject("context");
        // Copies the context entries into a LinkedHashMap in the order the JSONObject iterator
        // yields them.
        LinkedHashMap map = new LinkedHashMap<>();
        for (Iterator iterator = contextJson.keys(); iterator.hasNext();) {
            Object key = iterator.next();
            map.put(key, contextJson.get((String) key));
        }
        ContextMap context = new ContextMap(map);
        // The context must repeat the record's own pairId under the pairId key.
        if (!context.getValue("pairId").equals(object.getString("pairId"))) {
            throw new IllegalStateException("Check failed.");
        }
        if (!(object.get("terminal") instanceof Boolean) || !(object.get("state") instanceof String)
                || !(object.get("command") instanceof String)) {
            throw new IllegalStateException("Check failed.");
        }
        // The arrays are parsed with expected counts of 16 and 9; index 0 of each must hold 1,
        // which is what reserve and rotateOperation write.
        long[] state = JsonValues.parseLongs(16, object.getString("state"));
        long[] command = JsonValues.parseLongs(9, object.getString("command"));
        if (state[0] != 1L || command[0] != 1L) {
            throw new IllegalStateException("Check failed.");
        }
        LocalCleanup cleanup;
        // A version 1 record and an explicit JSON null both leave cleanup unset; a present object
        // must have exactly the three cleanup keys.
        if (version != 1L && object.get("localCleanup") != JSONObject.NULL) {
            JSONObject cleanupJson = object.getJSONObject("localCleanup");
            if (!JsonValues.keySet(cleanupJson)
                    .equals(kotlin.collections.SetsKt.setOf(new String[]{"preferencesBefore", "preferencesAfter", "sdkGeneration"}))) {
                throw new IllegalStateException("Check failed.");
            }
            cleanup = new LocalCleanup(cleanupJson.getString("preferencesBefore"),
                    cleanupJson.getString("preferencesAfter"), cleanupJson.getString("sdkGeneration"));
        } else {
            cleanup = null;
        }
        // With cleanup set, the phase in state[1] and command[1] must pair up: 7 or 12 with
        // command 7, or 8 or 13 with command 0. For example state[1]=12 with command[1]=7 passes,
        // while state[1]=8 with command[1]=7 fails; without cleanup any phase passes.
        if (cleanup != null && (!ArrayUtils.asList(new Long[]{7L, 12L}).contains(state[1]) || command[1] != 7L)
                && (!ArrayUtils.asList(new Long[]{8L, 13L}).contains(state[1]) || command[1] != 0L)) {
            throw new IllegalStateException("Check failed.");
        }
        long expectedRevision = JsonValues.requireLong(object, "expectedRevision");
        long attempt = JsonValues.requireLong(object, "attempt");
        long apiRevision = JsonValues.requireLong(object, "apiRevision");
        SplitResetIntent record = new SplitResetIntent(object.getString("pairId"), object.getString("resetOperation"),
                object.getString("principalUid"), context, object.getString("reservationOperation"), expectedRevision,
                attempt, apiRevision, state, command, object.getBoolean("terminal"), cleanup);
        // apiRevision may equal expectedRevision but never be lower; reserve and rotateOperation
        // start both at the same value.
        if (apiRevision < expectedRevision) {
            throw new IllegalStateException("Check failed.");
        }
        return record;
    }

    /**
     * Compares the current thread's looper with the main looper; the locked operations call it
     * first so their blocking file reads and writes stay off the main thread.
     */
    public static void checkNotMainThread() {
        if (ObjectUtils.equal(Looper.myLooper(), Looper.getMainLooper())) {
            throw new IllegalStateException("Check failed.");
        }
    }

    /**
     * Writes the record in the key layout fromJson reads, always as version 2, so a version 1 file
     * is upgraded on its next save. The JSON it produces is also what the deep comparisons use to
     * check a caller's record against the stored one.
     */
    public static JSONObject toJson(SplitResetIntent record) {
        try {
            JSONObject json = new JSONObject().put("version", 2).put("pairId", record.key)
                    .put("resetOperation", record.path).put("principalUid", record.name)
                    .put("context", new JSONObject(record.source.fields))
                    .put("reservationOperation", record.token)
                    .put("expectedRevision", record.offset).put("attempt", record.size)
                    .put("apiRevision", record.capacity)
                    .put("state", JsonValues.joinLongs(record.splitOffsets))
                    .put("command", JsonValues.joinLongs(record.splitSizes))
                    .put("terminal", record.reset);
            LocalCleanup resetInfo = record.resetInfo;
            Object cleanupJson;
            // A missing cleanup is written as JSON null rather than omitted, because fromJson
            // requires the localCleanup key in version 2.
            if (resetInfo == null) {
                cleanupJson = JSONObject.NULL;
            } else {
                cleanupJson = new JSONObject().put("preferencesBefore", resetInfo.preferencesBefore)
                        .put("preferencesAfter", resetInfo.preferencesAfter)
                        .put("sdkGeneration", resetInfo.sdkGeneration);
            }
            return json.put("localCleanup", cleanupJson);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Moves a record to new arrays, attempt, apiRevision and cleanup after checking it still
     * matches the stored one, and returns the saved copy. Example: mask 0x3C keeps the record's
     * command, attempt, apiRevision and cleanup and takes only splitOffsets from the arguments.
     */
    public static SplitResetIntent advance(PairingStore store, SplitResetIntent record, long[] splitOffsets,
            long[] splitSizes, long capacity, long apiRevision, LocalCleanup resetInfo, int mask) {
        // Bits in mask select the record's current value instead of the given argument.
        long[] state;
        if ((mask & 2) != 0) {
            state = record.splitOffsets;
        } else {
            state = splitOffsets;
        }
        long[] command;
        if ((mask & 4) != 0) {
            command = record.splitSizes;
        } else {
            command = splitSizes;
        }
        // The capacity argument becomes the new attempt count, not the apiRevision.
        long attempt = capacity;
        if ((mask & 8) != 0) {
            attempt = record.size;
        }
        if ((mask & 0x10) != 0) {
            apiRevision = record.capacity;
        }
        LocalCleanup cleanup;
        if ((mask & 0x20) != 0) {
            cleanup = record.resetInfo;
        } else {
            cleanup = resetInfo;
        }
        synchronized (LOCK) {
            checkNotMainThread();
            // The stored record must exist and its JSON must deep-equal the caller's, so a caller
            // holding a stale copy cannot overwrite a newer record.
            SplitResetIntent stored = store.load();
            if (stored == null) {
                throw new IllegalStateException("Required value was null.");
            }
            JSONObject storedJson = toJson(stored);
            JSONObject recordJson = toJson(record);
            JsonCompareOptions options = new JsonCompareOptions();
            options.limit = 512;
            if (!JsonComparison.deepEquals(options, storedJson, recordJson, 0)) {
                throw new IllegalStateException("Check failed.");
            }
            // All values must stay within the exactly representable integer range (below 2^53).
            if (state.length != 16 || command.length != 9 || 0L > attempt || attempt >= 9007199254740992L
                    || record.capacity > apiRevision || apiRevision >= 9007199254740992L) {
                throw new IllegalStateException("Check failed.");
            }
            for (long value : state) {
                if (0L > value || value >= 9007199254740992L) {
                    throw new IllegalStateException("Check failed.");
                }
            }
            for (long value : command) {
                if (0L > value || value >= 9007199254740992L) {
                    throw new IllegalStateException("Check failed.");
                }
            }
            // Once a record carries cleanup, attempt, apiRevision and the cleanup object itself,
            // compared by reference, are frozen; the arrays may only stay equal or take one
            // allowed phase step.
            LocalCleanup currentCleanup = record.resetInfo;
            if (currentCleanup != null) {
                if (cleanup != currentCleanup || attempt != record.size || apiRevision != record.capacity) {
                    throw new IllegalStateException("Check failed.");
                }
                long newPhase = state[1];
                long[] currentState = record.splitOffsets;
                long currentPhase = currentState[1];
                if (newPhase != currentPhase) {
                    // Only the transitions 7 -> 8 and 12 -> 13 are allowed during cleanup.
                    if ((currentPhase != 7L || newPhase != 8L) && (currentPhase != 12L || newPhase != 13L)) {
                        throw new IllegalStateException("Check failed.");
                    }
                    // A phase step must raise the counter in state[4] by exactly one while every
                    // other state entry except state[1] stays unchanged. Example: state[1]=7 and
                    // state[4]=3 may become 8 and 4, with command[1] set to 0.
                    if (state[4] != currentState[4] + 1L) {
                        throw new IllegalStateException("Check failed.");
                    }
                    for (int index = 0; index <= state.length - 1; index++) {
                        if (kotlin.collections.SetsKt.setOf(new Integer[]{1, 4}).contains(index)) {
                            continue;
                        }
                        if (state[index] != record.splitOffsets[index]) {
                            throw new IllegalStateException("Check failed.");
                        }
                    }
                    if (command[1] != 0L) {
                        throw new IllegalStateException("Check failed.");
                    }
                } else if (!Arrays.equals(state, currentState) || !Arrays.equals(command, record.splitSizes)) {
                    throw new IllegalStateException("Check failed.");
                }
            }
            // Same phase pairing rule as fromJson, so this pairing is never saved in a shape
            // fromJson would reject; it is the only phase check when cleanup is first attached to
            // a record that had none.
            if (cleanup != null && (!ArrayUtils.asList(new Long[]{7L, 12L}).contains(state[1]) || command[1] != 7L)
                    && (!ArrayUtils.asList(new Long[]{8L, 13L}).contains(state[1]) || command[1] != 0L)) {
                throw new IllegalStateException("Check failed.");
            }
            // Identity, reservation token, expectedRevision and the reset flag carry over; the
            // arrays are copied so later changes to the caller's arrays cannot alter the saved
            // record.
            SplitResetIntent updated = new SplitResetIntent(record.key, record.path, record.name,
                    record.source, record.token, record.offset, attempt, apiRevision,
                    Arrays.copyOf(state, state.length), Arrays.copyOf(command, command.length), record.reset,
                    cleanup);
            // Saved while still holding LOCK, so no other locked operation can load between the
            // check and the write.
            store.save(updated);
            return updated;
        }
    }

    /**
     * Builds a scope's four identity fields under the same keys a record uses, for comparison with
     * a predecessor file's target.
     */
    public static JSONObject identityJson(SplitResetScope scope) throws JSONException {
        return new JSONObject().put("pairId", scope.name).put("resetOperation", scope.tag)
                .put("principalUid", scope.key).put("context", new JSONObject(scope.scope.fields));
    }

    /**
     * Each scope gets its own predecessor file, named from scope.name inside the no-backup
     * directory.
     */
    public final AtomicFile predecessorFile(SplitResetScope scope) {
        String name = StringUtils.concat(new StringBuilder("pairing_split_reset_predecessor_"), scope.name, ".json");
        File predecessorFile = new File(this.noBackupDir, name);
        return new AtomicFile(predecessorFile);
    }

    /**
     * Returns the stored record if it belongs to the same scope and reset flag, otherwise creates
     * and saves a fresh one; an existing record comes back unchanged, and apiRevision is then only
     * range-checked.
     */
    public final SplitResetIntent reserve(SplitResetScope scope, long apiRevision, boolean reset) {
        SplitResetIntent record;
        synchronized (LOCK) {
            checkNotMainThread();
            // apiRevision must be at least 1 and below 2^53 - 1.
            if (1L > apiRevision || apiRevision >= 9007199254740991L) {
                throw new IllegalStateException("Check failed.");
            }
            record = load();
            // A stored record for a different pairId, operation, principal, reset flag or context
            // throws rather than being replaced.
            if (record != null) {
                if (!ObjectUtils.equal(record.key, scope.name)
                        || !ObjectUtils.equal(record.path, scope.tag)
                        || !ObjectUtils.equal(record.name, scope.key)
                        || record.reset != reset) {
                    throw new IllegalStateException("Check failed.");
                }
                JSONObject recordContext = new JSONObject(record.source.fields);
                JSONObject scopeContext = new JSONObject(scope.scope.fields);
                JsonCompareOptions options = new JsonCompareOptions();
                options.limit = 512;
                if (!JsonComparison.deepEquals(options, recordContext, scopeContext, 0)) {
                    throw new IllegalStateException("Check failed.");
                }
            } else {
                // A new record starts with zeroed arrays except the 1 at index 0 that fromJson
                // demands, a random reservation token, attempt 0, and expectedRevision equal to
                // apiRevision.
                long[] state = new long[16];
                state[0] = 1L;
                long[] command = new long[9];
                command[0] = 1L;
                record = new SplitResetIntent(scope.name, scope.tag, scope.key, scope.scope,
                        CryptoUtils.randomToken(16), apiRevision, 0L, apiRevision, state, command, reset, null);
                save(record);
            }
        }
        return record;
    }

    /**
     * Throws unless a stored record exists and its JSON deep-equals the given one; markTerminal
     * and rotateOperation run it first as their staleness guard.
     */
    public final void checkConsistent(SplitResetIntent record) {
        synchronized (LOCK) {
            checkNotMainThread();
            SplitResetIntent stored = load();
            if (stored == null) {
                throw new IllegalStateException("Required value was null.");
            }
            JSONObject storedJson = toJson(stored);
            JSONObject recordJson = toJson(record);
            JsonCompareOptions options = new JsonCompareOptions();
            options.limit = 512;
            if (!JsonComparison.deepEquals(options, storedJson, recordJson, 0)) {
                throw new IllegalStateException("Check failed.");
            }
        }
    }

    /**
     * Returns the stored record, or null when no state file exists yet.
     */
    public final SplitResetIntent current() {
        SplitResetIntent record;
        synchronized (LOCK) {
            checkNotMainThread();
            record = load();
        }
        return record;
    }

    /**
     * Returns the record in this scope's predecessor file, or null if there is none. The file must
     * be a version 1 wrapper with exactly version, target and previous; target must deep-equal
     * identityJson of the scope, and previous is validated by fromJson.
     */
    public final SplitResetIntent readPredecessor(SplitResetScope scope) {
        try {
            synchronized (LOCK) {
                checkNotMainThread();
                AtomicFile file = predecessorFile(scope);
                byte[] bytes;
                try {
                    FileInputStream stream = file.openRead();
                    try {
                        // Read one byte more than allowed to detect oversized files.
                        byte[] buffer = new byte[65537];
                        int total;
                        int read;
                        // Reads until end of file or a full buffer; a 65536-byte file passes,
                        // while anything larger fills all 65537 bytes and is rejected.
                        for (total = 0; total < 65537; total += read) {
                            read = stream.read(buffer, total, 65537 - total);
                            if (read < 0) {
                                break;
                            }
                        }
                        if (total > 65536) {
                            throw new IllegalStateException("Check failed.");
                        }
                        bytes = Arrays.copyOf(buffer, total);
                    } catch (Throwable e) {
                        // Closes the stream on the error path as well before rethrowing.
                        CloseableKt.closeFinally(stream, e);
                        throw e;
                    }
                    CloseableKt.closeFinally(stream, null);
                } catch (FileNotFoundException e) {
                    return null;
                }
                // Malformed UTF-8 makes the decoder throw instead of substituting replacement
                // characters.
                JSONObject json = PairingCodec.INSTANCE.parseJson(StandardCharsets.UTF_8.newDecoder()
                        .onMalformedInput(CodingErrorAction.REPORT).decode(ByteBuffer.wrap(bytes)).toString());
                if (!JsonValues.keySet(json)
                        .equals(kotlin.collections.SetsKt.setOf(new String[]{"version", "target", "previous"}))) {
                    throw new IllegalStateException("Check failed.");
                }
                if (JsonValues.requireLong(json, "version") != 1L) {
                    throw new IllegalStateException("Check failed.");
                }
                JSONObject target = json.getJSONObject("target");
                JSONObject scopeJson = identityJson(scope);
                JsonCompareOptions options = new JsonCompareOptions();
                options.limit = 512;
                if (!JsonComparison.deepEquals(options, target, scopeJson, 0)) {
                    throw new IllegalStateException("Check failed.");
                }
                return fromJson(json.getJSONObject("previous"));
            }
        } catch (Throwable thrown) {
            // Checked exceptions from reading, decoding or parsing are rethrown unchanged through
            // sneakyThrow.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Finalizes a record by saving a copy with the new apiRevision, the terminal flag set and
     * cleanup cleared. The record must match the stored one, not already be terminal, carry no
     * cleanup, and belong to the given scope with an equal context.
     */
    public final void markTerminal(SplitResetIntent record, SplitResetScope scope, long apiRevision) {
        synchronized (LOCK) {
            checkNotMainThread();
            checkConsistent(record);
            if (record.resetInfo != null || record.reset
                    || !ObjectUtils.equal(record.key, scope.name)
                    || !ObjectUtils.equal(record.path, scope.tag)
                    || !ObjectUtils.equal(record.name, scope.key)) {
                throw new IllegalStateException("Check failed.");
            }
            JSONObject recordContext = new JSONObject(record.source.fields);
            JSONObject scopeContext = new JSONObject(scope.scope.fields);
            JsonCompareOptions options = new JsonCompareOptions();
            options.limit = 512;
            if (!JsonComparison.deepEquals(options, recordContext, scopeContext, 0)) {
                throw new IllegalStateException("Check failed.");
            }
            // apiRevision may stay equal but never go backwards, and must be below 2^53.
            if (record.capacity > apiRevision || apiRevision >= 9007199254740992L) {
                throw new IllegalStateException("Check failed.");
            }
            save(new SplitResetIntent(record.key, record.path, record.name, record.source,
                    record.token, record.offset, record.size, apiRevision,
                    Arrays.copyOf(record.splitOffsets, record.splitOffsets.length),
                    Arrays.copyOf(record.splitSizes, record.splitSizes.length), true, null));
        }
    }

    /**
     * Reads and validates the state file without taking LOCK; the locking operations call it while
     * holding the lock. Returns null when the file does not exist.
     */
    public final SplitResetIntent load() {
        try {
            String jsonString;
            try {
                FileInputStream openRead = stateFile.openRead();
                try {
                    // Read one byte more than allowed to detect oversized files.
                    byte[] array = new byte[32769];
                    int total;
                    int read;
                    // Same bounded read as readPredecessor but with a 32768-byte cap, the same
                    // limit save enforces.
                    for (total = 0; total < 32769; total += read) {
                        read = openRead.read(array, total, 32769 - total);
                        if (read < 0) {
                            break;
                        }
                    }
                    if (total > 32768) {
                        throw new IllegalStateException("Check failed.");
                    }
                    jsonString = StandardCharsets.UTF_8.newDecoder()
                            .onMalformedInput(CodingErrorAction.REPORT)
                            .decode(ByteBuffer.wrap(array, 0, total)).toString();
                } catch (Throwable e) {
                    CloseableKt.closeFinally(openRead, e);
                    throw e;
                }
                CloseableKt.closeFinally(openRead, null);
            } catch (FileNotFoundException e) {
                return null;
            }
            // Every loaded record passes fromJson, so a file in any unexpected shape throws
            // instead of yielding a record.
            return fromJson(PairingCodec.INSTANCE.parseJson(jsonString));
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Replaces a non-terminal record without cleanup and with at least one attempt by a fresh
     * reservation in the same scope: zeroed arrays, attempt 0, and expectedRevision and
     * apiRevision both set to the given revision, which must be at least the current apiRevision
     * and below 2^53 - 1.
     */
    public final SplitResetIntent rotateOperation(SplitResetIntent record, long apiRevision) {
        SplitResetIntent newRecord;
        synchronized (LOCK) {
            checkNotMainThread();
            checkConsistent(record);
            if (record.resetInfo != null || record.reset || record.size <= 0L
                    || record.capacity > apiRevision || apiRevision >= 9007199254740991L) {
                throw new IllegalStateException("Check failed.");
            }
            long[] state = new long[16];
            state[0] = 1L;
            long[] command = new long[9];
            command[0] = 1L;
            SecureRandom random = CryptoUtils.RANDOM;
            // The new reservation id is derived from the previous one and the revision.
            String token = StringUtils2.truncate(32, CryptoUtils.hash(record.token + ":" + apiRevision));
            newRecord = new SplitResetIntent(record.key, record.path, record.name, record.source,
                    token, apiRevision, 0L, apiRevision, state, command, false, null);
            save(newRecord);
        }
        return newRecord;
    }

    /**
     * Serializes the record, refuses anything over 32768 UTF-8 bytes so load can read it back, and
     * writes it through AtomicFile. It does not take LOCK; the operations in this class call it
     * while holding it.
     */
    public final void save(SplitResetIntent pairingRecord) {
        try {
            byte[] bytes = toJson(pairingRecord).toString().getBytes(StandardCharsets.UTF_8);
            if (bytes.length > 32768) {
                throw new IllegalStateException("Check failed.");
            }
            AtomicFile atomicFile = this.stateFile;
            FileOutputStream startWrite = atomicFile.startWrite();
            try {
                startWrite.write(bytes);
                atomicFile.finishWrite(startWrite);
            } catch (Exception exception) {
                // failWrite discards the partial write so the previous file stays in place, then
                // the error is rethrown.
                atomicFile.failWrite(startWrite);
                throw exception;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased, so T is inferred as an unchecked type at each call site and checked
        // exceptions pass through unwrapped; callers write throw sneakyThrow(...) only so the
        // compiler sees the path end.
        throw (T) thrown;
    }
}
