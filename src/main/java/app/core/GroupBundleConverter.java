/*
 * Converts media3 Tracks.Group objects to and from Bundle: kind 0 serializes a group with
 * toBundle, and any other kind rebuilds one with fromBundle. onError ignores the exception.
 */
package app.core;

import android.os.Bundle;

import androidx.media3.common.Tracks;

public final class GroupBundleConverter implements Transform, ExceptionCallback {
    public final int kind;

    public GroupBundleConverter(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onError(Exception exc) {
    }

    @Override
    public final Object apply(Object obj) {
        switch (this.kind) {
            case 0:
                return ((Tracks.Group) obj).toBundle();
            default:
                return Tracks.Group.fromBundle((Bundle) obj);
        }
    }
}
