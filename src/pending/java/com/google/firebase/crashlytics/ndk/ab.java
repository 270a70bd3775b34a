/*
 * Filename filter that hands each directory and file name to JniNativeApi.aa and returns its
 * answer.
 */
package com.google.firebase.crashlytics.ndk;

import java.io.File;
import java.io.FilenameFilter;

public final class ab implements FilenameFilter {
    @Override
    public final boolean accept(File file, String str) {
        return JniNativeApi.aa(file, str);
    }

    public ab() {
    }
}
