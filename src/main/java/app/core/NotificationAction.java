/*
 * Holds the parts of a notification action button: icon, title, intent, extras and remote inputs.
 * The short constructor turns a resource id into an icon, with zero meaning no icon, and delegates
 * to the full one, which sets the remaining flags to fixed defaults. When the icon is a resource
 * icon its id is kept in iconResId, so getIcon can rebuild it if the icon field is later null.
 */
package app.core;

import android.app.PendingIntent;
import android.os.Bundle;

import androidx.core.app.RemoteInput;
import androidx.core.graphics.drawable.IconCompat;

public final class NotificationAction {

    public IconCompat icon;
    public final PendingIntent actionIntent;
    public final boolean allowGeneratedReplies;
    public final boolean autoCancel;
    public boolean enabled;
    public final Bundle extras;
    public int iconResId;
    public final RemoteInput[] remoteInputs;
    public final boolean showsUserInterface;
    public final int semanticAction;

    public final CharSequence title;

    public NotificationAction(int i, String str, PendingIntent pendingIntent) {
        this(i != 0 ? IconCompat.createWithResource(null, "", i) : null, str, pendingIntent, new Bundle(), null, null);
    }

    public final IconCompat getIcon() {
        int i;
        // Rebuilds only when icon is null and a nonzero id was saved; otherwise it returns the
        // current icon, which may be null.
        if (this.icon == null && (i = this.iconResId) != 0) {
            this.icon = IconCompat.createWithResource(null, "", i);
        }
        return this.icon;
    }

    public NotificationAction(IconCompat iconCompat, CharSequence charSequence, PendingIntent pendingIntent, Bundle bundle, RemoteInput[] remoteInputs, RemoteInput[] otherInputs) {
        this.enabled = true;
        this.icon = iconCompat;
        // getType reads the type from the wrapped platform icon when it was not set (-1).
        if (iconCompat != null && iconCompat.getType() == 2) {
            this.iconResId = iconCompat.getResId();
        }
        this.title = NotificationBuilder.limitCharSequence(charSequence);
        this.actionIntent = pendingIntent;
        // A null bundle is replaced with an empty one, so extras is never null.
        this.extras = bundle == null ? new Bundle() : bundle;
        this.remoteInputs = remoteInputs;
        this.allowGeneratedReplies = true;
        this.semanticAction = 0;
        this.enabled = true;
        this.showsUserInterface = false;
        this.autoCancel = false;
    }
}
