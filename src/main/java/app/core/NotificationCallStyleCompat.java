/*
 * Static wrappers over Notification.CallStyle factories and setters, plus
 * Notification.Action.Builder.setAuthenticationRequired. Each wrapper returns what the platform
 * call returns, so calls can be chained. These platform methods exist only from API level 31, so
 * callers must check the SDK level before using any of them.
 */
package app.core;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Person;
import android.graphics.drawable.Icon;

public abstract class NotificationCallStyleCompat {
    /**
     * forIncomingCall takes the decline intent first and the answer intent second, in that order.
     */
    public static Notification.CallStyle createIncomingCallStyle(Person person, PendingIntent pendingIntent, PendingIntent pendingIntent2) {
        return Notification.CallStyle.forIncomingCall(person, pendingIntent, pendingIntent2);
    }

    /**
     * The single intent is the hang-up action for a call already in progress.
     */
    public static Notification.CallStyle createOngoingCallStyle(Person person, PendingIntent pendingIntent) {
        return Notification.CallStyle.forOngoingCall(person, pendingIntent);
    }

    /**
     * forScreeningCall takes the hang-up intent first and the answer intent second.
     */
    public static Notification.CallStyle createScreeningCallStyle(Person person, PendingIntent pendingIntent, PendingIntent pendingIntent2) {
        return Notification.CallStyle.forScreeningCall(person, pendingIntent, pendingIntent2);
    }

    /**
     * The color is an ARGB int given as a hint only, so the system may show another color.
     */
    public static Notification.CallStyle setAnswerButtonColor(Notification.CallStyle callStyle, int i) {
        return callStyle.setAnswerButtonColorHint(i);
    }

    /**
     * With true, the action asks for the device to be unlocked before it runs.
     */
    public static Notification.Action.Builder setAuthRequired(Notification.Action.Builder builder, boolean z) {
        return builder.setAuthenticationRequired(z);
    }

    public static Notification.CallStyle setDeclineButtonColor(Notification.CallStyle callStyle, int i) {
        return callStyle.setDeclineButtonColorHint(i);
    }

    /**
     * Marks the call as video or voice, which may change the icons or text of the action buttons.
     */
    public static Notification.CallStyle setVideo(Notification.CallStyle callStyle, boolean z) {
        return callStyle.setIsVideo(z);
    }

    public static Notification.CallStyle setVerificationIcon(Notification.CallStyle callStyle, Icon icon) {
        return callStyle.setVerificationIcon(icon);
    }

    public static Notification.CallStyle setVerificationText(Notification.CallStyle callStyle, CharSequence charSequence) {
        return callStyle.setVerificationText(charSequence);
    }
}
