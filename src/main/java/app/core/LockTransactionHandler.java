/*
 * Firebase Realtime Database transaction that releases a lock node and reports the outcome to a
 * suspended coroutine. doTransaction deletes the node only when its owner and token children match
 * the values given at construction. onComplete then resumes the continuation, either with a
 * failure wrapping the database error or with Unit.
 */
package app.core;

import kotlin.Unit;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseException;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;

import kotlinx.coroutines.CancellableContinuation;
import kotlinx.coroutines.CancellableContinuationImpl;

public final class LockTransactionHandler implements Transaction.Handler {
    public final CancellableContinuation continuation;
    public final String owner;
    public final String token;

    public LockTransactionHandler(CancellableContinuationImpl cancellableContinuationImpl, String str, String str2) {
        this.continuation = cancellableContinuationImpl;
        this.owner = str;
        this.token = str2;
    }

    @Override
    public Transaction.Result doTransaction(MutableData mutableData) {
        // Only release the lock while it is still held by this owner and token
        if (this.continuation.isActive() && ObjectUtils.equal(mutableData.child("owner").getValue(String.class), this.owner) && ObjectUtils.equal(mutableData.child("token").getValue(String.class), this.token)) {
            // Setting the node to null removes owner and token together; Firebase may rerun
            // doTransaction with fresh data, so the check is repeated on each run.
            mutableData.setValue(null);
            return Transaction.success(mutableData);
        }
        // Aborting leaves the node as it is; onComplete still runs and, if there is no error,
        // resumes with Unit, so a lock that was not held also ends normally.
        return Transaction.abort();
    }

    @Override
    public void onComplete(DatabaseError databaseError, boolean z, DataSnapshot dataSnapshot) {
        if (this.continuation.isActive()) {
            if (databaseError != null) {
                DatabaseException exception = databaseError.toException();
                this.continuation.resumeWith(new Failure2(exception));
            } else {
                this.continuation.resumeWith(Unit.INSTANCE);
            }
        }
    }
}
