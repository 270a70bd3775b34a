/*
 * Abstracts querying a Uri for a database Cursor.
 */
package app.core;

import android.database.Cursor;
import android.net.Uri;

public interface CursorProvider {

    Cursor query(Uri uri);
}
