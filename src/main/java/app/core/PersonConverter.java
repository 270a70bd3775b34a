/*
 * Converts PersonCompat to and from the platform Person field by field, so all six fields survive
 * a round trip.
 */
package app.core;

import android.app.Person;

import androidx.core.graphics.drawable.IconCompat;

/**
 * Converts between PersonCompat and the platform Person (API 28).
 */
public final class PersonConverter {
    public static Person toPerson(PersonCompat person) {
        // Null name, uri or key are passed straight to the builder.
        return new Person.Builder()
                .setName(person.name)
                .setIcon(person.icon != null ? person.icon.toIcon(null) : null)
                .setUri(person.uri)
                .setKey(person.key)
                .setBot(person.isBot)
                .setImportant(person.isImportant)
                .build();
    }

    public static PersonCompat fromPerson(Person person) {
        PersonCompat result = new PersonCompat();
        result.name = person.getName();
        // A null platform icon stays null; otherwise it is wrapped as an IconCompat.
        result.icon = person.getIcon() != null ? IconCompat.createFromIcon(person.getIcon()) : null;
        result.uri = person.getUri();
        result.key = person.getKey();
        result.isBot = person.isBot();
        result.isImportant = person.isImportant();
        return result;
    }
}
