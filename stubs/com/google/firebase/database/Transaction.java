// Stand-in for the Firebase Realtime Database SDK (com.google.firebase.database.Transaction).
package com.google.firebase.database;

/**
 * Handlers return success, keeping the data, or abort, keeping none.
 */
public class Transaction {
    public interface Handler {
        Result doTransaction(MutableData currentData);

        void onComplete(DatabaseError error, boolean committed, DataSnapshot currentData);
    }

    public static class Result {
        final boolean success;
        final MutableData data;

        Result(boolean success, MutableData data) {
            this.success = success;
            this.data = data;
        }

        public boolean isSuccess() {
            return success;
        }
    }

    public static Result success(MutableData data) {
        return new Result(true, data);
    }

    public static Result abort() {
        return new Result(false, null);
    }
}
