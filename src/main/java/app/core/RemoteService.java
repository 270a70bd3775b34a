/*
 * Marker interface that adds no members of its own to Android's IInterface.
 */
package app.core;

import android.os.IInterface;

public interface RemoteService
        extends IInterface {
}
