/*
 * Per-message-type operations on untyped message objects: creating, merging from a reader or
 * another message, writing, sizing, comparing, hashing, checking initialization and freezing.
 */
package app.core;

import java.io.IOException;

public interface ProtoSchema {
    int hashOf(Object obj);

    boolean isInitialized(Object obj);

    void makeImmutable(Object obj);

    void mergeFrom(Object obj, ProtoReader protoReader, ExtensionLookup extensionLookup) throws IOException;

    void mergeFrom(Object obj, Object obj2);

    Object newInstance();

    int getSerializedSize(Object obj);

    boolean valuesEqual(Object obj, Object obj2);

    void writeTo(Object obj, ProtoWriter protoWriter) throws IOException;
}
