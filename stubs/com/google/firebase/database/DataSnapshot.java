// Stand-in for the Firebase Realtime Database SDK (com.google.firebase.database.DataSnapshot): the
// value at a location when it was read; children come in the order of the query that read them.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final DatabaseReference ref;
    private final Object node;

    DataSnapshot(DatabaseReference ref, Object node) {
        this.ref = ref;
        this.node = node;
    }

    public DatabaseReference getRef() {
        return ref;
    }

    public String getKey() {
        return ref.getKey();
    }

    public boolean exists() {
        return node != null;
    }

    public DataSnapshot child(String path) {
        return new DataSnapshot(ref.child(path), TreeNodes.get(node, TreeNodes.segments(path)));
    }

    public boolean hasChild(String path) {
        return TreeNodes.get(node, TreeNodes.segments(path)) != null;
    }

    public boolean hasChildren() {
        return node instanceof Map;
    }

    public long getChildrenCount() {
        return node instanceof Map ? ((Map<?, ?>) node).size() : 0;
    }

    @SuppressWarnings("unchecked")
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> out = new ArrayList<>();
        if (node instanceof Map) {
            for (Map.Entry<String, Object> e : ((Map<String, Object>) node).entrySet()) {
                out.add(new DataSnapshot(ref.child(e.getKey()), e.getValue()));
            }
        }
        return out;
    }

    public Object getValue() {
        return TreeNodes.toPlain(node);
    }

    public <T> T getValue(Class<T> type) {
        return TreeNodes.convert(node, type);
    }

    @Override
    public String toString() {
        return "DataSnapshot { key = " + getKey() + ", value = " + getValue() + " }";
    }
}
