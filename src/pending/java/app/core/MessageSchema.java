/*
 * Schema whose working operations deal only with a message's unknown fields: merging them,
 * comparing them, hashing them and computing their serialized size, which is cached on the
 * UnknownFields object. newInstance builds a fresh message through the default instance's builder.
 */
package app.core;

import java.util.Objects;

public final class MessageSchema implements ProtoSchema {
    public final UnknownFieldHandler unknownFieldHandler;
    public final ExtensionHandler extensionHandler;
    public final ProtoMessage defaultInstance;

    public MessageSchema(UnknownFieldHandler unknownFieldHandler, ExtensionHandler extensionHandler, ProtoMessage defaultInstance) {
        this.unknownFieldHandler = unknownFieldHandler;
        // Only the extension handler is null-checked; a null here fails at construction with
        // NullPointerException.
        Objects.requireNonNull(extensionHandler);
        this.extensionHandler = extensionHandler;
        this.defaultInstance = defaultInstance;
    }

    @Override
    public final void mergeFrom(Object obj, Object obj2) {
        SchemaHelpers.mergeUnknownFields(this.unknownFieldHandler, obj, obj2);
    }

    // Extension handling always ends in a throw.
    @Override
    public final void makeImmutable(Object obj) {
        ((BaseMessage) obj).unknownFields.mutable = false;
        DetectionResult.checkExtendable(obj);
        throw null;
    }

    @Override
    public final void writeTo(Object obj, ProtoWriter protoWriter) {
        DetectionResult.checkExtendable(obj);
        throw null;
    }

    @Override
    public final boolean isInitialized(Object obj) {
        DetectionResult.checkExtendable(obj);
        throw null;
    }

    @Override
    public final void mergeFrom(Object obj, ProtoReader protoReader, ExtensionLookup extensionLookup) {
        BaseMessage baseMessage = (BaseMessage) obj;
        // EMPTY is a shared instance, so a private one is created before anything can write to
        // this message's unknown fields.
        if (baseMessage.unknownFields == UnknownFields.EMPTY) {
            baseMessage.unknownFields = UnknownFields.create();
        }
        DetectionResult.checkExtendable(obj);
        throw null;
    }

    @Override
    public final boolean valuesEqual(Object obj, Object obj2) {
        // Equality and hashOf both look only at unknownFields, so messages that agree there
        // compare equal here and hash alike.
        UnknownFields unknownFields = ((BaseMessage) obj).unknownFields;
        if (!unknownFields.equals(((BaseMessage) obj2).unknownFields)) {
            return false;
        }
        return true;
    }

    @Override
    public final int getSerializedSize(Object obj) {
        UnknownFields unknownFields = ((BaseMessage) obj).unknownFields;
        int cachedSize = unknownFields.cachedSize;
        // -1 means not yet computed; the total is stored back, so later calls return it without
        // looping. An empty set gives 0, cached like any other result.
        if (cachedSize == -1) {
            cachedSize = 0;
            for (int i = 0; i < unknownFields.count; i++) {
                // Dropping the low three bits removes the wire type from the tag; for example tag
                // 26 gives field 3.
                int fieldNumber = unknownFields.tags[i] >>> 3;
                Bytes value = (Bytes) unknownFields.values[i];
                // Each entry: two tags of field 1, the field number as field 2, the bytes as field 3.
                int tagsSize = OutputSizes.tagSize(1) * 2;
                int headerSize = OutputSizes.uint32Size(2, fieldNumber) + tagsSize;
                cachedSize += OutputSizes.bytesSize(3, value) + headerSize;
            }
            unknownFields.cachedSize = cachedSize;
        }
        return cachedSize;
    }

    @Override
    public final Object newInstance() {
        // Each instance is made by asking the default instance for a builder and calling
        // buildPartial on it, not by a constructor.
        return ((MessageBuilder) ((BaseMessage) this.defaultInstance).invokeMethod(5)).buildPartial();
    }

    @Override
    public final int hashOf(Object obj) {
        return ((BaseMessage) obj).unknownFields.hashCode();
    }
}
