/*
 * Deletes a device's pending split-pairing enrolment as a two-argument suspend lambda, serialised
 * on PairingSplitStore.lock. It first validates the device id and session token. It then removes
 * the session from PairingStore and deletes every enrolment file variant in the no-backup
 * directory. The preference fence must still name this session and revision before and after each
 * step. Every failed check throws IllegalStateException("Check failed.").
 */
package app.core;

import kotlin.coroutines.Continuation;
import kotlin.Unit;
import kotlin.coroutines.jvm.internal.SuspendLambda;

import android.content.SharedPreferences;

import java.io.File;
import java.util.List;
import java.util.regex.Pattern;

import kotlinx.coroutines.CoroutineScope;

public final class PairingSplitCleanup extends SuspendLambda implements BinaryFunction {
    public final String deviceId;

    public final String sessionToken;

    public final PairingSplitStore scope;

    public final long revision;

    public PairingSplitCleanup(String paramString1, String paramString2, PairingSplitStore paramPairingSplitStore, long paramLong, Continuation paramContinuation) {
        super(2, paramContinuation);
        this.deviceId = paramString1;
        this.sessionToken = paramString2;
        this.scope = paramPairingSplitStore;
        this.revision = paramLong;
    }

    /**
     * Throws unless the stored fence still marks this session and revision as pending.
     */
    public static final void verifyPairingSession(PairingSplitStore store, String session, long revision) {
        // The fence lives in private preferences (mode 0). A missing pending flag reads as false,
        // so an absent fence always fails; the revision must match exactly.
        SharedPreferences preferences = store.context.getSharedPreferences("pairing_split_fence_v2", 0);
        if (!preferences.getBoolean("pending", false)
                || !ObjectUtils.equal(preferences.getString("session", null), session)
                || preferences.getLong("revision", 0L) != revision) {
            throw new IllegalStateException("Check failed.");
        }
    }

    @Override
    public final Continuation create(Object paramObject, Continuation paramContinuation) {
        return new PairingSplitCleanup(this.deviceId, this.sessionToken, this.scope, this.revision, paramContinuation);
    }

    @Override
    public final Object invoke(Object paramObject, Object paramContinuation) {
        return ((PairingSplitCleanup) create((CoroutineScope) paramObject, (Continuation) paramContinuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object paramObject) {
        TvHelpers.throwUnchecked(paramObject);
        Object object = PairingSplitStore.lock;
        String deviceId = this.deviceId;
        String sessionToken = this.sessionToken;
        PairingSplitStore scope = this.scope;
        long revision = this.revision;
        // Holding the shared static lock keeps this check-then-delete sequence from interleaving
        // with any other code that synchronizes on the same lock.
        synchronized (object) {
            // The id must match operationIdPattern and the token must be exactly 64 lowercase hex
            // characters; the id is checked here before it becomes part of each file name below.
            if (!PairingSplitStore.operationIdPattern.matches(deviceId)
                    || !Pattern.compile("[a-f0-9]{64}").matcher(sessionToken).matches()) {
                throw new IllegalStateException("Check failed.");
            }
            // A fence that was cleared or moved to another session or revision stops the cleanup
            // before anything is removed.
            verifyPairingSession(scope, sessionToken, revision);
            (new PairingStore(scope.context, 0)).deleteSession(sessionToken, revision);
            // Two roles, two extensions and three suffixes give twelve names, for example
            // pairing_split_enroll_<id>_source.vault.bak.
            for (String str1 : (List<String>) ArrayUtils.listOf(new String[] { "source", "receiver" })) {
                for (String str2 : (List<String>) ArrayUtils.listOf(new String[] { ".json", ".vault" })) {
                    for (String str3 : (List<String>) ArrayUtils.listOf(new String[] { "", ".bak", ".new" })) {
                        // Rechecking before each file means a fence change midway aborts with an
                        // exception and leaves the remaining files in place.
                        verifyPairingSession(scope, sessionToken, revision);
                        File file = new File(scope.context.getNoBackupFilesDir(), "pairing_split_enroll_" + deviceId + '_' + str1 + str2 + str3);
                        // An already absent file is accepted. A file that cannot be deleted, or
                        // that still exists after deletion, fails the whole cleanup.
                        if (file.exists() && !file.delete())
                            throw new IllegalStateException("Check failed.");
                        if (file.exists())
                            throw new IllegalStateException("Check failed.");
                    }
                }
            }
            // A last check confirms that the fence still matches after the final deletion.
            verifyPairingSession(scope, sessionToken, revision);
            return Unit.INSTANCE;
        }
    }
}
