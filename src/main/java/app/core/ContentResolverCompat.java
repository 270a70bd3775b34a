/*
 * Static pass-through to ContentResolver.openFileDescriptor that takes a CancellationSignal,
 * letting the caller abort opening the Uri in the given mode; a missing target surfaces as
 * FileNotFoundException.
 */
package app.core;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;

/**
 * `openFileDescriptor` with an explicit cancellation signal.
 */
public abstract class ContentResolverCompat {
    public static ParcelFileDescriptor openFileDescriptor(ContentResolver contentResolver, Uri uri, String str, CancellationSignal cancellationSignal) throws FileNotFoundException {
        return contentResolver.openFileDescriptor(uri, str, cancellationSignal);
    }
}
