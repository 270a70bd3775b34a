/*
 * Persists pairing records as size-capped JSON files in the no-backup files dir. Each file is
 * named from a hash of role, issuer, receiver and session, and no more than eight distinct records
 * may exist. A revision, a pending flag and a session id kept in the "pairing_split_fence_v2"
 * preferences act as a fence. getOrCreate and commitRecord need the flag clear and use the
 * revision as the record's fence; deleteSession needs the flag set with a matching revision and
 * session. All mutations hold LOCK and refuse the main thread, and every read re-validates the
 * file contents. The class also serves as a Provider of ConnectivityManager, builds a
 * transport-runtime dependency graph, and forwards requests to PairingManager.
 */
package app.core;

import javax.inject.Provider;

import androidx.emoji2.text.EmojiCompat;

import com.google.android.datatransport.runtime.scheduling.SchedulingConfigModule_ConfigFactory;
import com.google.android.datatransport.runtime.scheduling.SchedulingModule_WorkSchedulerFactory;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader_Factory;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer_Factory;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStoreModule_PackageNameFactory;
import com.google.android.datatransport.runtime.time.TimeModule_EventClockFactory;
import com.google.android.datatransport.runtime.time.TimeModule_UptimeClockFactory;

import kotlin.jvm.internal.Intrinsics;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function0;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.util.AtomicFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.CodingErrorAction;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps one JSON file per pairing under the no-backup files dir. A revision and a "pending" flag
 * in the "pairing_split_fence_v2" preferences gate every change. Its loader roles, which mode
 * picked, stand in PairingStoreLoaderRoles.
 */
public final class PairingStore implements Provider {

    /**
     * Guards every read-modify-write of the record files. finishCommit uses PairingStore2.lock
     * instead.
     */
    public static final Object LOCK = new Object();

    /**
     * Set only by the constructors: 1 for the no-arg form, 6 for the single-Context form, and the
     * given value for the two-argument form.
     */
    public final int mode;

    /**
     * Null after the no-arg constructor; createGraph checks for that, but the other methods
     * dereference it directly.
     */
    public Context context;

    public PairingStore() {
        mode = 1;
    }

    /**
     * Passes only while a split is pending and the stored revision and session both equal the
     * expected values. This is the opposite precondition to readRevision, which rejects a pending
     * flag.
     */
    public static final void checkFence(PairingStore st, long expectedRev, String expectedSessId) {
        Context context = st.context;
        SharedPreferences prefs = context.getSharedPreferences("pairing_split_fence_v2", 0);
        boolean z = prefs.getBoolean("pending", false);
        boolean z2 = z && prefs.getLong("revision", 0L) == expectedRev && ObjectUtils.equal(prefs.getString("session", null), expectedSessId);
        if (!(z2)) {
            throw new IllegalStateException("Check failed.".toString());
        }
    }

    public PairingStore(Context context) {
        this.mode = 6;
        this.context = context.getApplicationContext();
    }

    public PairingStore(Context context, int i) {
        this.mode = i;
        this.context = context;
    }

                /**
                 * On a thread with no Looper, myLooper() is null, which differs from the main
                 * looper, so the check passes.
                 */
                public static void assertNotMainThread() {
                    boolean z = !ObjectUtils.equal(Looper.myLooper(), Looper.getMainLooper());
                    if (!z) {
                        throw new IllegalStateException("Check failed.".toString());
                    }
                }

            /**
             * Writes the seven keys that readRecord requires, in the same shape, with status as
             * the enum name. The JSONException that put can throw is rethrown unchecked.
             */
            public static JSONObject toJson(PairingRecord r) {
        try {
            JSONObject put = new JSONObject().put("version", 1).put("role", r.role).put("issuer", r.issuer).put("receiver", r.receiver).put("session", r.session).put("fence", r.fence);
            return put.put("status", r.status.name());
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    public static void validate(PairingRecord r) {
        // role must be exactly "source" or "receiver", and issuer and receiver must differ; for
        // example, issuer "a" with receiver "a" throws.
        boolean contains = kotlin.collections.SetsKt.setOf(new String[]{"source", "receiver"}).contains(r.role);
        boolean z = contains && !ObjectUtils.equal(r.issuer, r.receiver);
        if (!z) {
            throw new IllegalStateException("Check failed.".toString());
        }
        // Both ids must match the 1-to-128-character pattern of letters, digits, underscore and
        // hyphen; the first id that fails stops the loop.
        List ids = ArrayUtils.asList(new String[]{r.issuer, r.receiver});
        boolean allValid = true;
        Iterator it = ids.iterator();
        while (it.hasNext()) {
            String id = (String) it.next();
            if (!RegexUtils.matches("[A-Za-z0-9_-]{1,128}", id)) {
                allValid = false;
                break;
            }
        }
        if (!allValid) {
            throw new IllegalStateException("Check failed.".toString());
        }

        // session must be exactly 64 lowercase hex characters, since matches() requires the whole
        // string to fit.
        boolean z2 = Pattern.compile("[a-f0-9]{64}").matcher(r.session).matches();
        if (true ^ z2) {
            throw new IllegalStateException("Check failed.".toString());
        }
        // The fence must lie in [0, 2^53); a negative fence such as -1 throws.
        boolean ok = 0 <= r.fence && r.fence < 9007199254740992L;
        if (true ^ ok) {
            throw new IllegalStateException("Check failed.".toString());
        }
    }

    /**
     * Moves an existing PENDING record to STORED. A record already STORED is left untouched, so
     * repeating the call after success is a no-op.
     */
    public void commitRecord(PairingRecord record) {
        synchronized (LOCK) {
            assertNotMainThread();
            // Throws while a split is pending; the caller's fence must equal the current revision.
            long revision = readRevision();
            long fence = record.fence;
            boolean ok = revision == fence;
            if (!ok) {
                throw new IllegalStateException("Check failed.".toString());
            }
            AtomicFile file = backupFile(record);
            // A missing file surfaces here as a rethrown FileNotFoundException, so a record must
            // already exist from getOrCreate.
            PairingRecord existing = readRecord(file);
            boolean ok2 = ObjectUtils.equal(existing.role, record.role) && ObjectUtils.equal(existing.issuer, record.issuer) && ObjectUtils.equal(existing.receiver, record.receiver) && ObjectUtils.equal(existing.session, record.session) && existing.fence == record.fence;
            if (!ok2) {
                throw new IllegalStateException("Check failed.".toString());
            }
            JournalState currentState = existing.status;
            JournalState storedState = JournalState.STORED;
            if (currentState != storedState) {
                // The full JSON of the stored record and the argument, status included, must be
                // deep-equal within a comparison budget of 512. The rewrite then copies the
                // argument's fields with status forced to STORED.
                JSONObject existingJson = toJson(existing);
                JSONObject newJson = toJson(record);
                JsonCompareOptions budget = new JsonCompareOptions();
                budget.limit = 512;
                boolean same = JsonComparison.deepEquals(budget, existingJson, newJson, 0);
                if (!same) {
                    throw new IllegalStateException("Check failed.".toString());
                }
                PairingRecord stored = new PairingRecord(record.role, record.issuer, record.receiver, record.session, record.fence, storedState);
                writeRecord(stored);
            }
        }
    }

    /**
     * Deletes every record of the given session whose fence is below the given fence. Records of
     * other sessions are read and validated but kept.
     */
    public void deleteSession(String sessId, long fence) {
        synchronized (LOCK) {
            assertNotMainThread();
            checkFence(this, fence, sessId);
            Iterator backupIt = listBackups().iterator();
            while (backupIt.hasNext()) {
                File backupFile = (File) backupIt.next();
                AtomicFile resilient = new AtomicFile(backupFile);
                PairingRecord record = readRecord(resilient);
                boolean sameSession = ObjectUtils.equal(record.session, sessId);
                if (sameSession) {
                    // A record of this session at or above the fence aborts the whole call with an
                    // exception; files deleted earlier in the loop stay deleted.
                    boolean fenceTooNew = record.fence >= fence;
                    if (fenceTooNew) {
                        throw new IllegalStateException("Check failed.".toString());
                    }
                    // The fence is rechecked just before and just after each delete, so a pending
                    // flag or revision that changes mid-loop stops further deletions.
                    checkFence(this, fence, sessId);
                    new AtomicFile(backupFile).delete();
                    checkFence(this, fence, sessId);
                }
            }
        }
    }

                /**
                 * Runs onCommitted only if the phase is COMMITTED, principalUid equals
                 * binding.senderId, and the stored metadata matches every binding field. It
                 * holds PairingStore2.lock, not LOCK, while it runs. Missing keys throw
                 * JSONException, rethrown unchecked.
                 */
                public void finishCommit(PairingStore2 st, SplitRecoveryOperation op, PairingCapsuleBinding binding) {
        try {
            // The callback is built before the lock is taken but invoked only after every check
            // inside it has passed.
            Function0 onCommitted = new MultiTask(this, op, binding, 13);
            synchronized (PairingStore2.lock) {
                assertNotMainThread();
                JSONObject state = st.loadVerifiedJournal(op);
                if (!ObjectUtils.equal(state.getString("phase"), "COMMITTED") || !ObjectUtils.equal(state.getString("principalUid"), binding.senderId)) {
                    throw new IllegalStateException("Check failed.".toString());
                }
                JSONObject expected = new JSONObject().put("pairId", binding.pairingId).put("role", binding.role).put("defaultUid", binding.senderId)
                        .put("namedUid", binding.receiverId).put("issuerUid", binding.sourceId).put("receiverUid", binding.targetId)
                        .put("sessionId", binding.signature).put("capsuleRevision", binding.sequenceNumber);
                JSONObject metadata = state.getJSONObject("metadata");
                Intrinsics.checkNotNull(expected);
                JsonCompareOptions budget = new JsonCompareOptions();
                budget.limit = 512;
                if (!JsonComparison.deepEquals(budget, metadata, expected, 0)) {
                    throw new IllegalStateException("Check failed.".toString());
                }
                onCommitted.invoke();
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Unlike connectivityManager(), this casts without checking, so a service of another type
     * raises ClassCastException instead of yielding null.
     */
    @Override
    public Object get() {
        return (ConnectivityManager) this.context.getSystemService("connectivity");
    }

    /**
     * Returns the record for these four fields, creating it as PENDING with the current revision
     * as its fence if no file exists. An existing file is returned as read, whatever its status,
     * provided its fence equals the current revision.
     */
    public PairingRecord getOrCreate(String role, String issuer, String receiver, String session) {
        synchronized (LOCK) {
            assertNotMainThread();
            JournalState journalState = JournalState.PENDING;
            // The revision is read inside LOCK, so the fence used below cannot change under a
            // concurrent getOrCreate or commitRecord.
            long revision = readRevision();
            PairingRecord record = new PairingRecord(role, issuer, receiver, session, revision, journalState);
            // The new record is validated before its file name is derived, so bad ids never reach
            // the file system.
            validate(record);
            AtomicFile backup = backupFile(record);
            PairingRecord existing = null;
            try {
                // readRecord rethrows FileNotFoundException unchecked; this makes the catch below legal
                if (false) {
                    throw (FileNotFoundException) null;
                }
                // Any failure other than a missing file, such as an oversized or tampered file,
                // propagates instead of being overwritten.
                existing = readRecord(backup);
            }
            catch (FileNotFoundException e) {
            }
            if (existing != null) {
                long existingFence = existing.fence;
                long expectedFence = record.fence;
                boolean z = true;
                boolean z2 = existingFence == expectedFence;
                if (!z2) z = false;
                if (!z) {
                    throw new IllegalStateException("Check failed.".toString());
                }
            }
            else {
                List backups = listBackups();
                // The new file may only be written while fewer than eight records exist: with
                // seven it goes ahead, with eight it throws.
                boolean z3 = backups.size() < 8;
                if (!z3) {
                    throw new IllegalStateException("Check failed.".toString());
                }
                writeRecord(record);
                // The record just written is read back, so the caller gets the same validated form
                // a later read would produce.
                existing = readRecord(backup);
            }
            return existing;
        }
    }

    /**
     * Returns the fence revision, or 0 if none was ever stored. It throws while a split is pending
     * or if the stored value lies outside [0, 2^53).
     */
    public long readRevision() {
        Context context = this.context;
        SharedPreferences prefs = context.getSharedPreferences("pairing_split_fence_v2", 0);
        boolean pending = prefs.getBoolean("pending", false);
        boolean z = !pending;
        if (!z) {
            throw new IllegalStateException("Check failed.".toString());
        }
        long revision = prefs.getLong("revision", 0L);
        boolean inRange = (0L <= revision && revision < 9007199254740992L);
        if (!inRange) {
            throw new IllegalStateException("Check failed.".toString());
        }
        return revision;
    }

    /**
     * Fence and status are not part of the hashed key, so the PENDING and STORED forms of one
     * record map to the same file. The name is the prefix, the hash cut to 32 by
     * StringUtils2.truncate, and ".json".
     */
    public AtomicFile backupFile(PairingRecord r) {
        File backupDir = this.context.getNoBackupFilesDir();
        SecureRandom random = CryptoUtils.RANDOM;
        String key = r.role + ":" + r.issuer + ":" + r.receiver + ":" + r.session;
        String hash = CryptoUtils.hash(key);
        String truncated = StringUtils2.truncate(32, hash);
        String filename = StringUtils.concat("pairing_split_backup_work_", truncated, ".json");
        File file = new File(backupDir, filename);
        return new AtomicFile(file);
    }

    public ArrayList listBackups() {
        // listFiles() returns null when the directory cannot be listed; in that case the result is
        // empty.
        File[] listFiles = this.context.getNoBackupFilesDir().listFiles();

        Iterable baseCollection;

        if (listFiles != null) {
            ArrayList result = new ArrayList(listFiles.length);

            for (File file : listFiles) {
                String fileName = file.getName();
                result.add(fileName);
            }

            ArrayList matching = new ArrayList();
            for (Object item : result) {
                String name = (String) item;
                Intrinsics.checkNotNull(name);
                // Only names with the backup prefix that end in ".json" or ".json.bak" are kept.
                boolean startsWithPrefix = StringUtils3.startsWith(name, "pairing_split_backup_work_", false);
                if (startsWithPrefix) {
                    boolean isJson = StringUtils3.endsWith(name, ".json", false);
                    if (!isJson) {
                        isJson = StringUtils3.endsWith(name, ".json.bak", false);
                    }
                    if (isJson)
                        matching.add(item);
                }
            }

            baseCollection = matching;
        } else {
            baseCollection = kotlin.collections.CollectionsKt.emptyList();
        }

        ArrayList names = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(baseCollection, 10));

        for (Object item : baseCollection) {
            String backupName = (String) item;

            Intrinsics.checkNotNull(backupName);
            // Stripping ".bak" and removing duplicates makes a file and its AtomicFile backup
            // count as one record. For example, a.json, a.json.bak and b.json give two entries.
            boolean endsWithBak = StringUtils3.endsWith(backupName, ".bak", false);
            if (endsWithBak) {
                backupName = backupName.substring(0, backupName.length() - ".bak".length());
            }
            names.add(backupName);
        }

        List distinctNames = ListUtils.distinct(names);

        // Throws once more than eight distinct records exist, which also aborts deleteSession and
        // getOrCreate.
        boolean exceedsLimit = distinctNames.size() > 8;
        if (exceedsLimit) {
            throw new IllegalStateException("Check failed.".toString());
        }
        ArrayList files = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(distinctNames, 10));

        for (Object item : distinctNames) {
            String name = (String) item;
            files.add(new File(this.context.getNoBackupFilesDir(), name));
        }

        return files;
    }

    /**
     * Reads, parses and checks one record file; every failure, including a missing file, is
     * rethrown unchecked. openRead reads through AtomicFile, so the backup copy left by an
     * interrupted write is used where present.
     */
    public PairingRecord readRecord(AtomicFile backup) {
        try {
            FileInputStream inputStream = backup.openRead();
            String json;

            try {
                // One byte beyond the 4096 limit is requested, so an oversized file shows up as
                // total reaching 4097 without reading the rest of it.
                byte[] buffer = new byte[4096 + 1];
                int total = 0;

                while (total < buffer.length) {
                    int n = inputStream.read(buffer, total, buffer.length - total);

                    if (n < 0) {
                        break;
                    }
                    total += n;
                }

                if (total > 4096) {
                    throw new IllegalStateException("Check failed.".toString());
                }

                // Malformed UTF-8 raises an exception instead of being replaced, so a corrupted
                // byte rejects the file.
                json = Charsets.UTF_8.newDecoder()
                        .onMalformedInput(CodingErrorAction.REPORT)
                        .decode(ByteBuffer.wrap(buffer, 0, total))
                        .toString();
            } catch (Throwable throwable) {
                kotlin.io.CloseableKt.closeFinally(inputStream, throwable);
                throw throwable;
            }
            kotlin.io.CloseableKt.closeFinally(inputStream, null);

            Object parsed = PairingCodec.INSTANCE.parseJson(json);
            JSONObject obj = (JSONObject) parsed;

            // The key set must be exactly these seven names, with no extras and none missing.
            boolean res = JsonValues.keySet(obj).equals(kotlin.collections.SetsKt.setOf(new String[]{"version", "role", "issuer", "receiver", "session", "fence", "status"}));
            // A version parsed as a double or a string fails.
            boolean bz = JsonValues.requireLong(obj, "version") == 1L;
            if (!res || !bz) {
                throw new IllegalStateException("Check failed.".toString());
            }

            Object fenceRaw = obj.get("fence");
            // The fence must be an integral JSON number; a value stored as a double or a string is
            // rejected before the conversion to long below.
            if (!(fenceRaw instanceof Long) && !(fenceRaw instanceof Integer)) {
                throw new IllegalStateException("Check failed.".toString());
            }

            List names = ArrayUtils.asList(new String[]{"role", "issuer", "receiver", "session", "status"});
            Iterator it = names.iterator();
            while (it.hasNext()) {
                String name = (String) it.next();
                boolean isString = obj.get(name) instanceof String;
                if (!isString) {
                    throw new IllegalStateException("Check failed.".toString());
                }
            }

            String role = obj.getString("role");
            String issuer = obj.getString("issuer");
            String receiver = obj.getString("receiver");
            String session = obj.getString("session");
            long fence = ((Number) fenceRaw).longValue();
            // valueOf throws on a status name that JournalState does not define.
            JournalState state = JournalState.valueOf(obj.getString("status"));
            PairingRecord record = new PairingRecord(role, issuer, receiver, session, fence, state);

            validate(record);

            // The file must sit under the name derived from its own fields, so a record copied
            // into another record's file is rejected.
            AtomicFile expected = backupFile(record);
            boolean z = ObjectUtils.equal(expected.getBaseFile().getName(), backup.getBaseFile().getName());

            if (!z) {
                throw new IllegalStateException("Check failed.".toString());
            }

            return record;
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Validation runs before any byte is written. On failure, failWrite discards the partial write
     * and the previous file content stays in place.
     */
    public void writeRecord(PairingRecord r) {
        try {
            validate(r);
            AtomicFile backup = backupFile(r);
            FileOutputStream stream = backup.startWrite();
            try {
                stream.write(toJson(r).toString().getBytes(Charsets.UTF_8));
                backup.finishWrite(stream);
            } catch (Exception e) {
                backup.failWrite(stream);
                throw e;
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    public Object sendRequest(String method, JSONObject data, Continuation continuation) throws JSONException {
        return PairingManager.getInstance(this.context).sendRequest(method, data, continuation);
    }

    /**
     * Needs a non-null context. The same connectionProvider is passed for several parameters of
     * the scheduler, uploader and initializer factories.
     */
    public ResourceHolder createGraph() {

        Context context2 = this.context;
        if (context2 == null) {
            throw new IllegalStateException(Context.class.getCanonicalName() + " must be set");
        }
        ResourceHolder holder = new ResourceHolder();
        holder.primaryProvider = ScopedProvider.of(com.google.android.datatransport.runtime.ExecutionModule_ExecutorFactory.create());
        holder.settings = new CompatHolder(context2);
        final Provider internalProvider = ScopedProvider.of(new BackendRegistryFactory(holder.settings, new ProviderFactory(holder.settings, 0)));
        holder.secondaryProvider = internalProvider;
        holder.cache = new ProviderFactory(holder.settings, 1);

        // The graph is transport-runtime's: its own factories build the package name, work scheduler,
        // uploader and work initializer.
        Provider clockProvider = ScopedProvider.of(EventStoreModule_PackageNameFactory.create(holder.settings));
        Provider connectionProvider = ScopedProvider.of(new ProviderFactory2(holder.cache, clockProvider));
        holder.connectionProvider = connectionProvider;

        Provider executorService = SchedulingModule_WorkSchedulerFactory.create(holder.settings, connectionProvider, SchedulingConfigModule_ConfigFactory.create(TimeModule_EventClockFactory.create()), TimeModule_UptimeClockFactory.create());

        ProviderFactory2 setProvider = new ProviderFactory2(holder.primaryProvider, internalProvider, executorService, connectionProvider, connectionProvider);
        Provider cacheProvider = Uploader_Factory.create(holder.settings, internalProvider, connectionProvider, executorService, holder.primaryProvider, connectionProvider, TimeModule_EventClockFactory.create(), TimeModule_UptimeClockFactory.create(), connectionProvider);

        Provider executorService2 = WorkInitializer_Factory.create(holder.primaryProvider, connectionProvider, executorService, connectionProvider);
        holder.tertiaryProvider = ScopedProvider.of(new ProviderFactory2(setProvider, cacheProvider, executorService2));

        return holder;

    }

    /**
     * Throws when the connectivity service is unavailable or not a ConnectivityManager, instead of
     * failing later on null.
     */
    public void registerNetworkCallback(ConnectivityManager.NetworkCallback getDefaultNetwork) {
        ConnectivityManager manager = connectivityManager();
        if (manager == null) {
            throw new IllegalStateException("Connectivity service unavailable");
        }
        manager.registerDefaultNetworkCallback(getDefaultNetwork);
    }

    public ConnectivityManager connectivityManager() {
        Object systemService = this.context.getSystemService("connectivity");
        if (systemService instanceof ConnectivityManager) {
            return (ConnectivityManager) systemService;
        }
        return null;
    }

    // Throws any throwable, checked or not, without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Callers write "throw rethrow(t)" so the compiler sees the path end. The cast to T is
        // unchecked after erasure, so the original throwable propagates unchanged and unwrapped.
        throw (T) thrown;
    }
}
