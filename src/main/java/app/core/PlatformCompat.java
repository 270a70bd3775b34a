/*
 * Static wrappers that call newer Android and java.nio APIs for notification channels,
 * picture-in-picture parameters, autofill settings and symbolic links.
 */
package app.core;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.PictureInPictureParams;
import android.widget.TextView;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileAttribute;

public abstract class PlatformCompat {
    /**
     * The parameter order differs from the NotificationChannel constructor: importance comes first
     * here and last there.
     */
    public static NotificationChannel createNotificationChannel(int importance, String id, String name) {
        return new NotificationChannel(id, name, importance);
    }

    public static NotificationChannel createAvailabilityChannel(String description) {
        // The channel id is fixed, and the given description is passed as the channel's name
        // argument.
        NotificationChannel channel = new NotificationChannel("com.google.android.gms.availability",
                description, 4);
        return channel;
    }

    public static PictureInPictureParams.Builder createPictureInPictureBuilder() {
        return new PictureInPictureParams.Builder();
    }

    public static void ensureLoaded() {}

    public static void setUserRequestChannel(Notification.Builder builder) {
        // The channel id is fixed. On API 26 and later, a channel with this id must be registered
        // before notifications built here are shown.
        builder.setChannelId("openvpn_userreq");
    }

    public static void clearAutofillHints(TextView view) {
        view.setAutofillHints(null);
    }
    
    public static void createSymlink(Path link, Path target, FileAttribute[] attributes) throws IOException {
        // Exceptions from createSymbolicLink, such as an existing link path or a file system
        // without symlink support, reach the caller unchanged.
        Files.createSymbolicLink(link, target, attributes);
    }

    public static void ensureSetup() {}

    public static void disableAutofill(TextView view) {
        view.setImportantForAutofill(2);
    }
}
