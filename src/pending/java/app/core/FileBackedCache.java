/*
 * Abstract FileStore subtype that only passes its file to FileStore.
 */
package app.core;

import java.io.File;

public abstract class FileBackedCache extends FileStore {
    public FileBackedCache(File file) {
        super(file);
    }
}
