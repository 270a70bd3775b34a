// Stand-in for the Firebase Realtime Database SDK (com.google.firebase.database.MutableData): the
// value a transaction handler reads and changes; a child shares its parent's value.
package com.google.firebase.database;

import java.util.List;

/**
 * Unlike the SDK's MutableData, there are no getChildren, hasChild, hasChildren or priority
 * methods.
 */
public class MutableData {
    private final Object[] holder;
    private final List<String> path;

    MutableData(Object node) {
        this(new Object[] {node}, new java.util.ArrayList<>());
    }

    private MutableData(Object[] holder, List<String> path) {
        this.holder = holder;
        this.path = path;
    }

    Object root() {
        return holder[0];
    }

    public MutableData child(String pathString) {
        return new MutableData(holder, TreeNodes.concat(path, pathString));
    }

    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    public Object getValue() {
        return TreeNodes.toPlain(TreeNodes.get(holder[0], path));
    }

    public <T> T getValue(Class<T> type) {
        return TreeNodes.convert(TreeNodes.get(holder[0], path), type);
    }

    public void setValue(Object value) {
        holder[0] = TreeNodes.set(holder[0], path, 0, TreeNodes.normalize(value, System.currentTimeMillis()));
    }
}
