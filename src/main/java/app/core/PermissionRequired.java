/*
 * PermissionState variant carrying an Intent, with equality, hash code and text all derived from
 * that intent alone.
 */
package app.core;

import android.content.Intent;
import kotlin.jvm.internal.Intrinsics;

public final class PermissionRequired implements PermissionState {
    public final Intent intent;

    public PermissionRequired(Intent intent) {
        this.intent = intent;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PermissionRequired)) {
            return false;
        }
        return Intrinsics.areEqual(this.intent, ((PermissionRequired) obj).intent);
    }

    public final int hashCode() {
        // Dereferences intent directly, so a null intent makes hashCode throw, while equals
        // accepts it through Intrinsics.areEqual.
        return this.intent.hashCode();
    }

    public final String toString() {
        return "PermissionRequired(intent=" + this.intent + ")";
    }
}
