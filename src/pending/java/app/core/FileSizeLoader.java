/*
 * A coroutine body that reads the revision of a stored split pairing for a binding and version, or
 * yields null when no file for it exists. All of this runs under the store class's shared lock. It
 * checks four paths: the base enrollment file for both the false and true flags, each with a
 * ".bak" sibling. If any of them exists, it loads the session, checks that the loaded pairing id
 * matches the binding, and returns the revision boxed as a Long. The session is closed on both the
 * normal and the failing path.
 */
package app.core;

import kotlin.coroutines.Continuation;
import kotlin.Unit;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import java.io.File;

import kotlinx.coroutines.CoroutineScope;

public final class FileSizeLoader extends SuspendLambda implements BinaryFunction {
    public final PairingCapsuleBinding key;
    public final PairingSplitStore store;
    public final int version;

    @Override
    public final Continuation create(Object value, Continuation completion) {
        PairingCapsuleBinding key = this.key;
        int v = this.version;
        // Each invocation gets its own instance carrying the same store, key and version.
        return new FileSizeLoader(this.store, key, v, completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        Long revision;
        ContinuationHelper.throwUnchecked(result);
        Object obj = PairingSplitStore.lock;
        PairingSplitStore pairingSplitStore = this.store;
        PairingCapsuleBinding pairingCapsuleBinding = this.key;
        int i = this.version;
        // The lock is static, so existence checks and the load cannot interleave with any other
        // code that takes the same lock, across all stores.
        synchronized (obj) {
            revision = null;
            if (pairingSplitStore.enrollmentFile(pairingCapsuleBinding, false).getBaseFile().exists() || new File(pairingSplitStore.enrollmentFile(pairingCapsuleBinding, false).getBaseFile().getPath() + ".bak").exists() || pairingSplitStore.enrollmentFile(pairingCapsuleBinding, true).getBaseFile().exists() || new File(pairingSplitStore.enrollmentFile(pairingCapsuleBinding, true).getBaseFile().getPath() + ".bak").exists()) {
                PairingSession session = PairingSplitStore.loadSplitPairing(pairingSplitStore, pairingCapsuleBinding, i);
                try {
                    // A mismatched id throws IllegalStateException, which the catch below rethrows
                    // once the session is closed.
                    if (!PairingRestoreHelper.bindingsEqual(session.pairing.pairingId, pairingCapsuleBinding)) {
                        throw new IllegalStateException("Check failed.".toString());
                    }
                    long j = session.revision;
                    revision = new Long(j);
                } catch (Throwable th2) {
                    try {
                        // The finally closes the session with the thrown error attached, then the
                        // error propagates out of invokeSuspend.
                        throw th2;
                    } finally {
                        AttachmentBinding.closeFinally(session, th2);
                    }
                }
                // On the normal path the session is closed with no error before the revision is
                // returned.
                AttachmentBinding.closeFinally(session, null);
            }
        }
        return revision;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((FileSizeLoader)create((CoroutineScope)p1, (Continuation)p2)).invokeSuspend(Unit.INSTANCE);
    }

    public FileSizeLoader(PairingSplitStore pairingSplitStore, PairingCapsuleBinding pairingCapsuleBinding, int i, Continuation continuation) {
        super(2, continuation);
        this.store = pairingSplitStore;
        this.key = pairingCapsuleBinding;
        this.version = i;
    }
}
