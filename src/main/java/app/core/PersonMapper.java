/*
 * Copies the name, icon, URI, key and the bot and important flags between the platform Person and
 * the AndroidX Person, in either direction, building a new object each time.
 */
package app.core;

import android.app.Person;

import androidx.core.graphics.drawable.IconCompat;

/**
 * Converts between {@link Person} and AndroidX's {@link androidx.core.app.Person}.
 */
public abstract class PersonMapper {

  public static androidx.core.app.Person fromPerson(Person person) {
    CharSequence name = person.getName();
    // A null platform icon stays null instead of being passed to IconCompat.createFromIcon.
    IconCompat iconCompat = person.getIcon() != null ? IconCompat.createFromIcon(person.getIcon()) : null;
    String uri = person.getUri();
    String key = person.getKey();
    boolean isBot = person.isBot();
    boolean isImportant = person.isImportant();

    return new androidx.core.app.Person.Builder()
        .setName(name)
        .setIcon(iconCompat)
        .setUri(uri)
        .setKey(key)
        .setBot(isBot)
        .setImportant(isImportant)
        .build();
  }

  /**
   * IconCompat.toIcon is called with a null Context, and a missing icon is passed through as null.
   */
  public static Person toPerson(androidx.core.app.Person pr) {
    return new Person.Builder()
        .setName(pr.getName())
        .setIcon(pr.getIcon() != null ? pr.getIcon().toIcon(null) : null)
        .setUri(pr.getUri())
        .setKey(pr.getKey())
        .setBot(pr.isBot())
        .setImportant(pr.isImportant())
        .build();
  }
}
