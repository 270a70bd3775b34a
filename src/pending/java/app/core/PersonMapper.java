package app.core;

import app.core.PR;
import app.core.Zr;

import android.app.Person;

import androidx.core.graphics.drawable.IconCompat;

/**
 * Converts between {@link Person} and {@link PR}.
 */
public abstract class PersonMapper {

  public static PR fromPerson(Person person) {
    CharSequence name = person.getName();
    // A missing icon stays null; only a present icon is converted through IconCompat.
    IconCompat iconCompat = person.getIcon() != null ? IconCompat.ab(person.getIcon()) : null;
    String uri = person.getUri();
    String key = person.getKey();
    boolean isBot = person.isBot();
    boolean isImportant = person.isImportant();

    PR pr = new PR();
    pr.aa = name;
    pr.ab = iconCompat;
    pr.ac = uri;
    pr.ad = key;
    pr.ae = isBot;
    pr.af = isImportant;
    return pr;
  }

  public static Person toPerson(PR pr) {
    // A null icon is kept null here too, so absence of an icon survives a round trip both ways.
    return new Person.Builder()
        .setName(pr.aa)
        .setIcon(pr.ab != null ? Zr.af(pr.ab, null) : null)
        .setUri(pr.ac)
        .setKey(pr.ad)
        .setBot(pr.ae)
        .setImportant(pr.af)
        .build();
  }
}
