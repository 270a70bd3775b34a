/*
 * Stores entries in a trie keyed by codepoints, with one child per codepoint held in a
 * SparseArray.
 */
package app.core;

import android.util.SparseArray;

public final class TrieNode {
    public TableAccessor value;
    public final SparseArray children;

    public TrieNode(int size) {
        this.children = new SparseArray<>(size);
    }

    public final void insert(TableAccessor charData, int start, int end) {
        int codepoint = charData.getCodepoint(start);
        SparseArray sparseArray = this.children;
        TrieNode trieNode = sparseArray == null ? null : (TrieNode) sparseArray.get(codepoint);
        if (trieNode == null) {
            trieNode = new TrieNode(1);
            this.children.put(charData.getCodepoint(start), trieNode);
        }
        // Recurses one codepoint at a time: for start 0 and end 2, it creates or reuses nodes for
        // codepoints 0, 1 and 2 and stores charData on the last one.
        if (end > start) {
            trieNode.insert(charData, start + 1, end);
        } else {
            trieNode.value = charData;
        }
    }
}
