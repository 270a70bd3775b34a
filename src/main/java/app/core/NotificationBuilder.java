package app.core;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.widget.RemoteViews;

import androidx.core.graphics.drawable.IconCompat;

import java.util.ArrayList;

/**
 * Holds the content of a notification and builds a {@link Notification} from it,
 * applying the optional {@link NotificationStyle}.
 */
public final class NotificationBuilder {

    /**
     * Max length of CharSequences kept by {@link #limitCharSequence}.
     */
    private static final int MAX_CHARSEQUENCE_LENGTH = 5 * 1024;

    public CharSequence contentTitle;
    public CharSequence contentText;
    public PendingIntent contentIntent;
    public IconCompat mSmallIcon;
    public boolean mUseChronometer;
    public NotificationStyle mStyle;
    public CharSequence mSubText;
    public int mProgressMax;
    public int mProgress;
    public boolean mProgressIndeterminate;
    public String mGroupKey;
    public boolean mLocalOnly;
    public boolean mColorized;
    public Bundle mExtras;
    /**
     * These lists start empty and are owned by this builder.
     */
    public final ArrayList mActions = new ArrayList<>();
    public final ArrayList mPersonList = new ArrayList<>();
    public final ArrayList mInvisibleActions = new ArrayList<>();
    public boolean mShowWhen = true;
    public boolean mGroupSummary = false;
    public int mColor = Notification.COLOR_DEFAULT;
    public int mVisibility = Notification.VISIBILITY_PRIVATE;
    public int mBadgeIconType = 0;
    public int mGroupAlertBehavior = 0;
    public final Notification notification = new Notification();
    public final Context mContext;
    public String mChannelId;
    public int priority;
    public final ArrayList mPeople;
    public final boolean mAllowSystemGeneratedContextualActions;

    /**
     * Constructs a new Builder for the given channel, stamped with the current time.
     */
    public NotificationBuilder(Context context, String channelId) {
        mContext = context;
        mChannelId = channelId;
        // Post time defaults to construction time. A stream type of -1 matches
        // Notification.STREAM_DEFAULT.
        notification.when = System.currentTimeMillis();
        notification.audioStreamType = -1;
        priority = 0;
        mPeople = new ArrayList<>();
        mAllowSystemGeneratedContextualActions = true;
    }

    /**
     * Sets or clears the given bits in {@link Notification#flags}.
     *
     * @param mask
     *             The bitmask of bits to change in {@link Notification#flags}.
     * @param value
     *              {@code true} to set the bit, {@code false} to clear it.
     */
    public final void setFlag(int mask, boolean value) {
        // Example: with flags 0b0101, setFlag(0b0100, false) leaves 0b0001.
        if (value) {
            notification.flags |= mask;
        }
        else {
            notification.flags &= ~mask;
        }
    }

    /**
     * Null and sequences up to 5120 chars are returned unchanged. Longer ones are cut to their
     * first 5120 chars.
     */
    public static CharSequence limitCharSequence(CharSequence cs) {
        if (cs == null || cs.length() <= MAX_CHARSEQUENCE_LENGTH) {
            return cs;
        }
        return cs.subSequence(0, MAX_CHARSEQUENCE_LENGTH);
    }

    /**
     * Builds the notification, letting the style supply its views and extras.
     */
    public final Notification build() {
        // The build context reads this builder's fields, so set them before calling build.
        final NotificationBuildContext notificationBuildContext = new NotificationBuildContext(this);
        final NotificationBuilder builder = notificationBuildContext.builder;

        final NotificationStyle customStyle = builder.mStyle;
        // The style is applied before its views are made and before the platform builder builds,
        // so its changes reach the notification.
        if (customStyle != null) customStyle.apply(notificationBuildContext);

        RemoteViews templateView = customStyle != null ? customStyle.makeContentView(notificationBuildContext) : null;
        final Notification.Builder nb = notificationBuildContext.notificationBuilder;
        Notification notif;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notif = NotificationBuilders.buildNotification(nb);
        } else {
            notif = NotificationBuilders.buildNotification(nb);
        }
        // A style view replaces the platform's own view only when it is non-null. The same holds
        // for the big and heads-up views below.
        if (templateView != null) {
            notif.contentView = templateView;
        }
        if (customStyle != null) {
            templateView = customStyle.makeBigContentView(notificationBuildContext);
            if (templateView != null) {
                notif.bigContentView = templateView;
            }
        }
        if (customStyle != null) {
            templateView = builder.mStyle.makeHeadsUpContentView(notificationBuildContext);
            if (templateView != null) {
                notif.headsUpContentView = templateView;
            }
        }
        // Compat extras are written after the build so they land in the final notification. They
        // are skipped when extras is null.
        if (customStyle != null && notif.extras != null) {
            customStyle.addCompatExtras(notif.extras);
        }
        return notif;
    }

    /**
     * Sets the style, replacing the existing one if there is one.
     */
    public final void setStyle(NotificationStyle style) {
        // Setting the same style again is a no-op and does not call setBuilder twice. Setting null
        // clears the style without telling the old one.
        if (mStyle != style) {
            mStyle = style;
            if (mStyle != null) {
                mStyle.setBuilder(this);
            }
        }
    }
}
