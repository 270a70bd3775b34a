/*
 * Holds a message sender's six fields and converts them to and from a Bundle. fromBundle and
 * toBundle must use the same key strings, or a round trip loses that field.
 */
package app.core;

import android.os.Bundle;

import androidx.core.graphics.drawable.IconCompat;

/**
 * A message sender: name, icon, URI, key and the bot and important flags, with its Bundle form.
 */
public final class PersonCompat {
    public CharSequence name;
    public IconCompat icon;
    public String uri;
    public String key;
    public boolean isBot;
    public boolean isImportant;

    public static PersonCompat fromBundle(Bundle bundle) {
        // A missing "icon" entry gives a null icon rather than an error.
        Bundle iconBundle = bundle.getBundle("icon");
        PersonCompat person = new PersonCompat();
        person.name = bundle.getCharSequence("name");
        person.icon = iconBundle != null ? IconCompat.createFromBundle(iconBundle) : null;
        person.uri = bundle.getString("uri");
        person.key = bundle.getString("key");
        // Missing boolean keys read as false.
        person.isBot = bundle.getBoolean("isBot");
        person.isImportant = bundle.getBoolean("isImportant");
        return person;
    }

    public final Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putCharSequence("name", this.name);
        // A null icon is stored as a null bundle under "icon", which fromBundle turns back into a
        // null icon.
        bundle.putBundle("icon", this.icon != null ? this.icon.toBundle() : null);
        bundle.putString("uri", this.uri);
        bundle.putString("key", this.key);
        bundle.putBoolean("isBot", this.isBot);
        bundle.putBoolean("isImportant", this.isImportant);
        return bundle;
    }
}
