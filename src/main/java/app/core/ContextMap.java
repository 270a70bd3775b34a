package app.core;

import java.util.Map;
import java.util.NoSuchElementException;

/**
 * The context of a pairing record or reset scope: the string fields that name its parties and
 * session (pairId, issuerUid, receiverUid, sessionId, receiverMac12...) and its grant times, kept
 * in the order the record's JSON gave them.
 */
public final class ContextMap {
    public final Map<String, Object> fields;

    public ContextMap(Map<String, Object> fields) {
        this.fields = fields;
    }

    /** The field's text; a record without the field is not one the caller can use. */
    public String getValue(String key) {
        if (!fields.containsKey(key)) throw new NoSuchElementException("Key " + key + " is missing in the map.");
        return (String) fields.get(key);
    }
}
