/*
 * Static wrappers around Notification.BigPictureStyle that create a style from a
 * Notification.Builder and set its picture, expanded title, large icon and summary text, each
 * forwarding directly to the platform method.
 */
package app.core;

import android.app.Notification;
import android.graphics.Bitmap;

public abstract class BigPictureStyleCompat {
    public static Notification.BigPictureStyle setBigPicture(Notification.BigPictureStyle bigPictureStyle, Bitmap bitmap) {
        return bigPictureStyle.bigPicture(bitmap);
    }

    public static Notification.BigPictureStyle createBigPictureStyle(Notification.Builder builder) {
        return new Notification.BigPictureStyle(builder);
    }

    public static Notification.BigPictureStyle setBigContentTitle(Notification.BigPictureStyle bigPictureStyle, CharSequence charSequence) {
        return bigPictureStyle.setBigContentTitle(charSequence);
    }

    /**
     * Unlike the setters above, this method and setSummaryText discard the style the platform call
     * returns, so a caller cannot chain from them.
     */
    public static void setBigLargeIcon(Notification.BigPictureStyle bigPictureStyle, Bitmap bitmap) {
        bigPictureStyle.bigLargeIcon(bitmap);
    }

    public static void setSummaryText(Notification.BigPictureStyle bigPictureStyle, CharSequence charSequence) {
        bigPictureStyle.setSummaryText(charSequence);
    }
}
