/*
 * Holds one shared RequestHolder, built once at class load from a STRING type, a MESSAGE type and
 * ValueMessage's default instance.
 */
package app.core;

public abstract class SchemaHolder {

    public static final RequestHolder schema;

    static {
        RequestHolder c = new RequestHolder(FieldType.STRING, FieldType.MESSAGE, ValueMessage.getDefaultInstance());
        schema = c;
    }
}
