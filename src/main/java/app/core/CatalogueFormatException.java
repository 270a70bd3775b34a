/*
 * IOException thrown when a JSON reader finds some other token where a catalogue array was
 * expected; that token is kept and named in the message.
 */
package app.core;

import com.google.gson.stream.JsonToken;

import java.io.IOException;

public final class CatalogueFormatException extends IOException {

    public final JsonToken token;


    public CatalogueFormatException(JsonToken jsonToken) {
        super("Expected catalogue array; received " + jsonToken.name());
        this.token = jsonToken;
    }
}
