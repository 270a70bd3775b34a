/*
 * Models one chat message (text, timestamp, optional sender, optional data MIME type and URI, and
 * an extras Bundle) and converts it between three forms: a Bundle array kept in notification
 * extras, a list rebuilt from that array, and a platform Notification.MessagingStyle.Message. How
 * the sender is encoded depends on the API level. From 28 a platform Person goes under
 * "sender_person", and below that a PersonCompat bundle goes under "person". In both cases the
 * sender name is also written under "sender".
 */
package app.core;

import android.app.Notification;
import android.app.Person;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;

import java.util.ArrayList;

public final class MessagingMessage {
    public final Bundle extras;
    public Uri dataUri;
    public String mimeType;
    public final PersonCompat sender;
    public final CharSequence text;
    public final long timestamp;

    public MessagingMessage(CharSequence text, long timestamp, PersonCompat sender) {
        Bundle bundle = new Bundle();
        this.extras = bundle;
        this.text = text;
        this.timestamp = timestamp;
        this.sender = sender;
    }

    /**
     * Writes each message to its own Bundle, keeping list order in the array. The keys are "text",
     * "time", "sender", "sender_person" or "person", "type", "uri" and "extras". Keys whose values
     * are null are left out, except "time", which is always written.
     */
    public static Bundle[] toBundleArray(ArrayList arrayList) {
        Bundle[] bundleArr = new Bundle[arrayList.size()];
        int size = arrayList.size();
        for (int i = 0; i < size; i++) {
            MessagingMessage messagingMessage = (MessagingMessage) arrayList.get(i);
            // A null element throws NullPointerException here, before its bundle is built.
            messagingMessage.getClass();
            Bundle bundle = new Bundle();
            CharSequence charSequence = messagingMessage.text;
            if (charSequence != null) {
                bundle.putCharSequence("text", charSequence);
            }
            bundle.putLong("time", messagingMessage.timestamp);
            PersonCompat personCompat2 = messagingMessage.sender;
            if (personCompat2 != null) {
                bundle.putCharSequence("sender", personCompat2.name);
                // Only API 28 and up can carry a platform Person, so older levels store the
                // PersonCompat's own bundle instead.
                if (Build.VERSION.SDK_INT >= 28) {
                    bundle.putParcelable("sender_person", NotificationCompatHelper.toParcelable(PersonConverter.toPerson(personCompat2)));
                } else {
                    bundle.putBundle("person", personCompat2.toBundle());
                }
            }
            String str = messagingMessage.mimeType;
            if (str != null) {
                bundle.putString("type", str);
            }
            Uri uri = messagingMessage.dataUri;
            if (uri != null) {
                bundle.putParcelable("uri", uri);
            }
            Bundle bundle2 = messagingMessage.extras;
            if (bundle2 != null) {
                bundle.putBundle("extras", bundle2);
            }
            bundleArr[i] = bundle;
        }
        return bundleArr;
    }

    /**
     * Rebuilds messages from parcelables read back from extras. An entry is dropped, instead of
     * failing the whole array, when it is not a Bundle, lacks "text" or "time", or has a value of
     * the wrong type. The result can therefore be shorter than the input.
     */
    public static ArrayList fromBundleArray(Parcelable[] parcelableArr) {
        PersonCompat fromBundle;
        ArrayList arrayList = new ArrayList(parcelableArr.length);
        for (int i = 0; i < parcelableArr.length; i++) {
            Parcelable parcelable = parcelableArr[i];
            if (parcelable instanceof Bundle) {
                Bundle bundle = (Bundle) parcelable;
                MessagingMessage messagingMessage = null;
                try {
                    if (bundle.containsKey("text") && bundle.containsKey("time")) {
                        // Sender sources are tried in this order: the "person" bundle, then a
                        // platform Person on API 28 or later, then a name-only PersonCompat from
                        // "sender"; otherwise there is no sender.
                        if (bundle.containsKey("person")) {
                            fromBundle = PersonCompat.fromBundle(bundle.getBundle("person"));
                        } else if (!bundle.containsKey("sender_person") || Build.VERSION.SDK_INT < 28) {
                            if (bundle.containsKey("sender")) {
                                CharSequence charSequence = bundle.getCharSequence("sender");
                                fromBundle = new PersonCompat();
                                fromBundle.name = charSequence;
                                fromBundle.uri = null;
                                fromBundle.key = null;
                                fromBundle.icon = null;
                                fromBundle.isBot = false;
                                fromBundle.isImportant = false;
                            } else {
                                fromBundle = null;
                            }
                        } else {
                            fromBundle = PersonConverter.fromPerson((Person) bundle.getParcelable("sender_person"));
                        }
                        MessagingMessage messagingMessage2 = new MessagingMessage(bundle.getCharSequence("text"), bundle.getLong("time"), fromBundle);
                        // Data is restored only when both "type" and "uri" are present; either one
                        // alone is ignored.
                        if (bundle.containsKey("type") && bundle.containsKey("uri")) {
                            String string = bundle.getString("type");
                            Uri uri = (Uri) bundle.getParcelable("uri");
                            messagingMessage2.mimeType = string;
                            messagingMessage2.dataUri = uri;
                        }
                        if (bundle.containsKey("extras")) {
                            // Saved extras are merged into the empty Bundle the constructor
                            // created, because the extras field is final.
                            messagingMessage2.extras.putAll(bundle.getBundle("extras"));
                        }
                        messagingMessage = messagingMessage2;
                    }
                } catch (ClassCastException ignored) {
                }
                if (messagingMessage != null) {
                    arrayList.add(messagingMessage);
                }
            }
        }
        return arrayList;
    }

    /**
     * Builds the platform message. On API 28 and up the sender is a converted Person; below that
     * only the sender's name is passed.
     */
    public final Notification.MessagingStyle.Message toNotificationMessage() {
        Notification.MessagingStyle.Message message;
        if (Build.VERSION.SDK_INT >= 28) {
            CharSequence charSequence = this.text;
            long timestamp = this.timestamp;
            PersonCompat personCompat2 = this.sender;
            Person person;
            if (personCompat2 != null) {
                person = PersonConverter.toPerson(personCompat2);
            } else {
                person = null;
            }
            message = NotificationCompatHelper.createMessage(charSequence, timestamp, person);
        } else {
            CharSequence charSequence2 = this.text;
            long timestamp2 = this.timestamp;
            PersonCompat personCompat3 = this.sender;
            message = NotificationCompatMessaging.newMessage(charSequence2, timestamp2, personCompat3 != null ? personCompat3.name : null);
        }
        String str = this.mimeType;
        if (str != null) {
            // Data is attached only when a MIME type is set, and dataUri may still be null at that
            // point.
            NotificationCompatMessaging.withData(message, str, this.dataUri);
        }
        return message;
    }
}
