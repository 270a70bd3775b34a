/*
 * Maps a content URI to a file. The first path segment names a root registered in roots, and the
 * rest is resolved under that root and canonicalized. The result is rejected if its path no longer
 * starts with the root's path.
 */
package app.core;

import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

public final class FileRootResolver {
    public final HashMap roots = new HashMap();
    public final String authority;

    public FileRootResolver(String authority) { this.authority = authority; }

    public final File getFileForUri(Uri uri) {
        String encodedPath = uri.getEncodedPath();
        // Searching from index 1 skips the leading slash, so "/docs/a%20b.txt" gives root "docs"
        // and relative path "a b.txt". A path with no second slash makes substring throw.
        int separatorIndex = encodedPath.indexOf('/', 1);
        String rootName = Uri.decode(encodedPath.substring(1, separatorIndex));
        String relativePath = Uri.decode(encodedPath.substring(separatorIndex + 1));

        File root = (File) roots.get(rootName);
        if (root == null)
            throw new IllegalArgumentException("Unable to find configured root for " + uri);

        File file;
        file = new File(root, relativePath);
        try {
            file = file.getCanonicalFile();
        } catch (IOException e) {
            throw new IllegalArgumentException("Failed to resolve canonical path for " + file);
        }

        // The prefix check runs after canonicalizing, so it compares the location left once ".."
        // segments are resolved.
        if (!file.getPath().startsWith(root.getPath()))
            throw new SecurityException("Resolved path jumped beyond configured root");

        return file;
    }
}
