/*
 * Per-directory step of a file walk. On the first call next() lists the root once, then hands out
 * its direct children one per call, then the root itself, then null. If listFiles returns null
 * (not a directory, or an I/O error), listFailed is set so listing is not retried, and only the
 * root is returned.
 */
package app.core;

import java.io.File;

public final class FileWalkIterator extends FileBackedCache {
    public File[] children;
    public int childIndex;
    public boolean listFailed;
    public final FileWalker owner;
    public boolean visitedRoot;

    public FileWalkIterator(FileWalker walker, File file) {
        super(file);
        this.owner = walker;
    }

    // Önce alt öğeler, en son kökün kendisi döner
    @Override
    public final File next() {
        FileWalker walker = this.owner;
        boolean failed = this.listFailed;
        File root = this.root;
        // Listing happens lazily and at most once, since afterwards either children is non-null or
        // listFailed is true. An empty directory gives an empty array, so it skips straight to the
        // root.
        if (!failed && this.children == null) {
            walker.user.getClass();
            File[] listFiles = root.listFiles();
            this.children = listFiles;
            if (listFiles == null) {
                walker.user.getClass();
                this.listFailed = true;
            }
        }
        File[] files = this.children;
        if (files != null) {
            int i = this.childIndex;
            AppUtils3.checkNotNull(files);
            // Example with two children: calls return child 0, child 1, the root, then null.
            if (i < files.length) {
                File[] currentFiles = this.children;
                AppUtils3.checkNotNull(currentFiles);
                int i2 = this.childIndex;
                this.childIndex = i2 + 1;
                return currentFiles[i2];
            }
        }
        if (!this.visitedRoot) {
            this.visitedRoot = true;
            return root;
        }
        walker.user.getClass();
        // Null tells the caller this directory is exhausted.
        return null;
    }
}
