// Stand-in for the Firebase Realtime Database SDK (com.google.firebase.database.DatabaseReference):
// a location in the tree that is written, updated, removed and changed by transactions.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DatabaseReference extends Query {
    public interface CompletionListener {
        void onComplete(DatabaseError error, DatabaseReference ref);
    }

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        super(database, path, null, false, null, 0);
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(database, TreeNodes.concat(path, pathString));
    }

    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    public DatabaseReference getParent() {
        return path.isEmpty() ? null : new DatabaseReference(database, new ArrayList<>(path.subList(0, path.size() - 1)));
    }

    public FirebaseDatabase getDatabase() {
        return database;
    }

    public Task<Void> setValue(Object value) {
        return write(null, () -> database.repo.write(path, TreeNodes.normalize(value, System.currentTimeMillis()), database.idToken()));
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }

    public Task<Void> updateChildren(Map<String, Object> update) {
        return update(update, null);
    }

    public void updateChildren(Map<String, Object> update, CompletionListener listener) {
        update(update, listener);
    }

    // Writes each child path of update under this location at once.
    private Task<Void> update(Map<String, Object> update, CompletionListener listener) {
        long now = System.currentTimeMillis();
        Map<String, Object> nodes = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : update.entrySet()) nodes.put(e.getKey(), TreeNodes.normalize(e.getValue(), now));
        // Overlapping child paths are not rejected here; the SDK throws DatabaseException when one
        // path of the update is an ancestor of another.
        return write(listener, () -> database.repo.update(path, nodes, database.idToken()));
    }

    private interface Write {
        void run() throws Repo.Failure;
    }

    // Runs a write in order on the database's thread; the task and the listener report its end.
    private Task<Void> write(CompletionListener listener, Write w) {
        TaskCompletionSource<Void> result = new TaskCompletionSource<>();
        database.repo.run(() -> {
            DatabaseError error = null;
            try {
                w.run();
                result.setResult(null);
            } catch (Repo.Failure f) {
                error = f.error;
                result.setException(f.error.toException());
            }
            if (listener != null) {
                DatabaseError reported = error;
                database.repo.post(() -> listener.onComplete(reported, this));
            }
        });
        return result.getTask();
    }

    public void runTransaction(Transaction.Handler handler) {
        runTransaction(handler, true);
    }

    /** Runs handler on the current value and writes what it returns, unless it aborts. */
    public void runTransaction(Transaction.Handler handler, boolean fireLocalEvents) {
        // fireLocalEvents is ignored, and the handler runs once on the stored value with no retry;
        // the SDK may call doTransaction several times, first on a cached or null value, and
        // retries when the data changed meanwhile.
        database.repo.run(() -> {
            DatabaseError error = null;
            boolean committed = false;
            Object node = null;
            try {
                node = database.repo.read(path, database.idToken());
                MutableData data = new MutableData(node);
                Transaction.Result result = handler.doTransaction(data);
                if (result.success) {
                    node = result.data.root();
                    database.repo.write(path, node, database.idToken());
                    committed = true;
                }
            } catch (Repo.Failure f) {
                error = f.error;
            } catch (RuntimeException e) {
                error = DatabaseError.fromException(e);
            }
            DatabaseError reported = error;
            boolean done = committed;
            DataSnapshot snapshot = new DataSnapshot(this, node);
            database.repo.post(() -> handler.onComplete(reported, done, snapshot));
        });
    }

    @Override
    public String toString() {
        return database.url + "/" + TreeNodes.join(path);
    }
}
