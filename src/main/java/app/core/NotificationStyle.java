package app.core;

import android.os.Bundle;
import android.widget.RemoteViews;

/**
 * Style of a NotificationBuilder: applied to the platform builder during build, it may supply the
 * content, big and heads-up views and extra values. This base adds nothing.
 */
public abstract class NotificationStyle {
    public NotificationBuilder builder;

    public final void setBuilder(NotificationBuilder builder) {
        if (this.builder != builder) {
            this.builder = builder;
            if (builder != null) {
                builder.setStyle(this);
            }
        }
    }

    public void apply(NotificationBuildContext context) {
    }

    public RemoteViews makeContentView(NotificationBuildContext context) {
        return null;
    }

    public RemoteViews makeBigContentView(NotificationBuildContext context) {
        return null;
    }

    public RemoteViews makeHeadsUpContentView(NotificationBuildContext context) {
        return null;
    }

    public void addCompatExtras(Bundle extras) {
    }
}
