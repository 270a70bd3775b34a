/*
 * Static one-line pass-throughs to android.media.MediaDescription and its Builder: create a
 * builder with newBuilder, fill it with the setters, turn it into a description with
 * buildDescription, and read fields back with the getters. None of them adds checks or
 * conversions, so behaviour on null or unset values is exactly that of the platform classes.
 */
package app.core;

import android.graphics.Bitmap;
import android.media.MediaDescription;
import android.net.Uri;
import android.os.Bundle;

public abstract class MediaDescriptions {
    /**
     * The platform setters return the builder, but these return void, so each field is set in a
     * separate statement rather than a chain.
     */
    public static void setTitle(MediaDescription.Builder builder, CharSequence charSequence) {
        builder.setTitle(charSequence);
    }

    public static void setSubtitle(MediaDescription.Builder builder, CharSequence charSequence) {
        builder.setSubtitle(charSequence);
    }

    public static void setDescription(MediaDescription.Builder builder, CharSequence charSequence) {
        builder.setDescription(charSequence);
    }

    public static void setIconBitmap(MediaDescription.Builder builder, Bitmap bitmap) {
        builder.setIconBitmap(bitmap);
    }

    public static void setExtras(MediaDescription.Builder builder, Bundle bundle) {
        builder.setExtras(bundle);
    }

    public static void setMediaId(MediaDescription.Builder builder, String str) {
        builder.setMediaId(str);
    }

    public static CharSequence getDescription(MediaDescription mediaDescription) {
        return mediaDescription.getDescription();
    }

    public static Bundle getExtras(MediaDescription mediaDescription) {
        return mediaDescription.getExtras();
    }

    public static Bitmap getIconBitmap(MediaDescription mediaDescription) {
        return mediaDescription.getIconBitmap();
    }

    /**
     * Icon URI and icon bitmap are separate fields; a description may carry either, both or
     * neither.
     */
    public static Uri getIconUri(MediaDescription mediaDescription) {
        return mediaDescription.getIconUri();
    }

    public static String getMediaId(MediaDescription mediaDescription) {
        return mediaDescription.getMediaId();
    }

    public static CharSequence getSubtitle(MediaDescription mediaDescription) {
        return mediaDescription.getSubtitle();
    }

    public static CharSequence getTitle(MediaDescription mediaDescription) {
        return mediaDescription.getTitle();
    }

    public static MediaDescription.Builder newBuilder() {
        return new MediaDescription.Builder();
    }

    public static void setIconUri(MediaDescription.Builder builder, Uri uri) {
        builder.setIconUri(uri);
    }

    /**
     * Only fields set on the builder before this call appear in the returned description.
     */
    public static MediaDescription buildDescription(MediaDescription.Builder builder) {
        return builder.build();
    }
}
