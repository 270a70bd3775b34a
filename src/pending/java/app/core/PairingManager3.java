/*
 * Builds a pairing repository, a verifier and a config-fetch function from two FirebaseApp
 * instances, and runs one pairing step on the IO dispatcher. runOnIo packs its arguments and this
 * manager into a PairingStore3 block. It then suspends in withContext until that block finishes
 * and returns the block's result.
 */
package app.core;

import kotlin.coroutines.Continuation;
import com.google.firebase.FirebaseApp;

import java.util.Set;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;

public final class PairingManager3 {
    /**
     * Nine field names, held in a read-only set built by setOf.
     */
    public static final Set requiredKeys = kotlin.collections.SetsKt.setOf(new String[]{"version", "pairId", "issuerUid", "receiverUid", "sessionId", "sourceDigest", "grantCreatedAt", "grantApprovedAt", "receiverProof"});
    public final PairingRepository pairingStore;
    public final PairingVerifier grantStore;
    public final ValueFunction sessionRepo;
    public final boolean ready;

    public PairingManager3(FirebaseApp firebaseApp, FirebaseApp firebaseApp2) {
        PairingRepository pairingRepository = new PairingRepository(firebaseApp, firebaseApp2);
        PairingVerifier pairingVerifier = new PairingVerifier();
        ConfigFetchTask configFetchTask = new ConfigFetchTask(10, firebaseApp, firebaseApp2);
        this.pairingStore = pairingRepository;
        this.grantStore = pairingVerifier;
        this.sessionRepo = configFetchTask;
        // ready is true for every constructed instance.
        this.ready = true;
    }

    public final Object runOnIo(PairingParams pairingParams, PairingStep pairingStep, SplitSessionToken splitSessionToken, SplitSessionToken splitSessionToken2, StartSessionCoroutine startSessionCoroutine, SplitMetadata splitMetadata, ResourceSource resourceSource, Continuation continuation) {
        CoroutineDispatcher dispatcher = Dispatchers.getIO();
        PairingStore3 pairingStore3 = new PairingStore3(splitSessionToken, pairingParams, splitSessionToken2, pairingStep, splitMetadata, resourceSource, this, startSessionCoroutine, null);
        // withContext suspends the caller and resumes it with the block's result, so the block's
        // work runs on IO threads rather than the calling thread.
        return BuildersKt.withContext(dispatcher, pairingStore3, continuation);
    }
}
