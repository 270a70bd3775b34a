// Stand-in for the Firebase Realtime Database SDK (com.google.firebase.database.Query): a location
// with an optional order, equality filter and limit, read once or listened to.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Query {
    final FirebaseDatabase database;
    final List<String> path;
    // The child whose value orders the children; null orders them by key.
    final String orderChild;
    final boolean filtered;
    final Object equalValue;
    // Positive keeps the first children, negative the last, zero all.
    final int limit;

    Query(FirebaseDatabase database, List<String> path, String orderChild, boolean filtered, Object equalValue, int limit) {
        this.database = database;
        this.path = path;
        this.orderChild = orderChild;
        this.filtered = filtered;
        this.equalValue = equalValue;
        this.limit = limit;
    }

    public DatabaseReference getRef() {
        return new DatabaseReference(database, path);
    }

    /**
     * A second orderByChild replaces the first here, while the SDK throws IllegalArgumentException
     * when orderBy is called twice.
     */
    public Query orderByChild(String child) {
        return new Query(database, path, child, filtered, equalValue, limit);
    }

    public Query equalTo(String value) {
        return new Query(database, path, orderChild, true, value, limit);
    }

    public Query equalTo(boolean value) {
        return new Query(database, path, orderChild, true, value, limit);
    }

    public Query equalTo(double value) {
        return new Query(database, path, orderChild, true, TreeNodes.normalize(value, 0L), limit);
    }

    /**
     * n is not checked: zero keeps all children and a negative n acts as limitToLast, while the
     * SDK throws IllegalArgumentException for a non-positive limit or a second limit.
     */
    public Query limitToFirst(int n) {
        return new Query(database, path, orderChild, filtered, equalValue, n);
    }

    public Query limitToLast(int n) {
        return new Query(database, path, orderChild, filtered, equalValue, -n);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.repo.listen(new Repo.Registration(this, listener, false));
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.repo.listen(new Repo.Registration(this, listener, true));
    }

    public void removeEventListener(ValueEventListener listener) {
        database.repo.unlisten(listener);
    }

    /** Reads the query's current value. */
    public Task<DataSnapshot> get() {
        TaskCompletionSource<DataSnapshot> result = new TaskCompletionSource<>();
        database.repo.run(() -> {
            try {
                result.setResult(new DataSnapshot(getRef(), filter(database.repo.read(path, database.idToken()))));
            } catch (Repo.Failure f) {
                result.setException(f.error.toException());
            }
        });
        return result.getTask();
    }

    // The node this query gives for the node at its location: the children in the query's order,
    // the ones equal to the filter, within the limit.
    @SuppressWarnings("unchecked")
    Object filter(Object node) {
        if (orderChild == null && !filtered && limit == 0) return node;
        if (!(node instanceof Map)) return filtered || limit != 0 ? null : node;
        List<Map.Entry<String, Object>> children = new ArrayList<>(((Map<String, Object>) node).entrySet());
        if (orderChild != null) {
            List<String> sub = TreeNodes.segments(orderChild);
            children.sort((a, b) -> {
                int c = TreeNodes.compareValues(TreeNodes.get(a.getValue(), sub), TreeNodes.get(b.getValue(), sub));
                return c != 0 ? c : TreeNodes.KEY_ORDER.compare(a.getKey(), b.getKey());
            });
        }
        if (filtered) {
            // Without orderByChild, equalTo compares each child's key here; in the SDK the default
            // order is by priority, so equalTo matches priorities.
            List<String> sub = orderChild == null ? null : TreeNodes.segments(orderChild);
            children.removeIf(e -> {
                Object v = sub == null ? e.getKey() : TreeNodes.get(e.getValue(), sub);
                return v == null || TreeNodes.compareValues(v, equalValue) != 0;
            });
        }
        if (limit > 0 && children.size() > limit) children = children.subList(0, limit);
        if (limit < 0 && children.size() > -limit) children = children.subList(children.size() + limit, children.size());
        if (children.isEmpty()) return null;
        Map<String, Object> out = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : children) out.put(e.getKey(), e.getValue());
        return out;
    }
}
