/*
 * Copies a NotificationBuilder's state onto a new platform Notification.Builder for its channel.
 * The result is held with the source builder, so later build steps such as a NotificationStyle's
 * apply and make*View methods can work on both through this one context.
 */
package app.core;

import android.app.Notification;

/**
 * The platform Notification.Builder filled from a NotificationBuilder's fields, for one build.
 */
public final class NotificationBuildContext {
    public final NotificationBuilder builder;
    public final Notification.Builder notificationBuilder;

    public NotificationBuildContext(NotificationBuilder builder) {
        this.builder = builder;
        Notification n = builder.notification;
        Notification.Builder nb = new Notification.Builder(builder.mContext, builder.mChannelId);
        // Values come from two places: the template Notification n (when, icon, sound, lights,
        // flags, defaults, deleteIntent) and the builder's own fields. The flags bitmask is split
        // into three separate booleans. For example, flags holding FLAG_AUTO_CANCEL alone gives
        // setAutoCancel(true) and false for ongoing and only-alert-once.
        nb.setWhen(n.when)
                .setSmallIcon(n.icon, n.iconLevel)
                .setContent(n.contentView)
                .setTicker(n.tickerText)
                .setVibrate(n.vibrate)
                .setLights(n.ledARGB, n.ledOnMS, n.ledOffMS)
                .setOngoing((n.flags & Notification.FLAG_ONGOING_EVENT) != 0)
                .setOnlyAlertOnce((n.flags & Notification.FLAG_ONLY_ALERT_ONCE) != 0)
                .setAutoCancel((n.flags & Notification.FLAG_AUTO_CANCEL) != 0)
                .setDefaults(n.defaults)
                .setContentTitle(builder.contentTitle)
                .setContentText(builder.contentText)
                .setContentIntent(builder.contentIntent)
                .setDeleteIntent(n.deleteIntent)
                .setProgress(builder.mProgressMax, builder.mProgress, builder.mProgressIndeterminate)
                .setSubText(builder.mSubText)
                .setUsesChronometer(builder.mUseChronometer)
                .setPriority(builder.priority)
                .setShowWhen(builder.mShowWhen)
                .setLocalOnly(builder.mLocalOnly)
                .setGroup(builder.mGroupKey)
                .setGroupSummary(builder.mGroupSummary)
                .setColor(builder.mColor)
                .setVisibility(builder.mVisibility)
                .setColorized(builder.mColorized)
                .setBadgeIconType(builder.mBadgeIconType)
                .setGroupAlertBehavior(builder.mGroupAlertBehavior)
                .setAllowSystemGeneratedContextualActions(builder.mAllowSystemGeneratedContextualActions)
                .setSound(n.sound, n.audioAttributes);
        // When a small icon object is set, this later call replaces the resource id and level
        // passed to setSmallIcon above.
        if (builder.mSmallIcon != null) {
            nb.setSmallIcon(builder.mSmallIcon.toIcon(builder.mContext));
        }
        // Null extras are skipped rather than passed on.
        if (builder.mExtras != null) {
            nb.setExtras(builder.mExtras);
        }
        // Each element of mPeople is cast to String. An element of any other type throws
        // ClassCastException here.
        for (Object person : builder.mPeople) {
            nb.addPerson((String) person);
        }
        // Assigned only after every setter above has run.
        this.notificationBuilder = nb;
    }
}
