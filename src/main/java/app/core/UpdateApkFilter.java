/*
 * Accepts files whose names start with the update prefix and end in ".apk".
 */
package app.core;

import java.io.File;
import java.io.FileFilter;

public final class UpdateApkFilter implements FileFilter {
    @Override
    public final boolean accept(File it) {
        return StringUtils3.startsWith(it.getName(), "mooda_update", false) && StringUtils3.endsWith(it.getName(), ".apk", false);
    }
}
