/*
 * Builds and caches one protobuf schema per message class in a shared instance. schemaFor returns
 * a cached schema, or first checks that the class is a lite message (or a full message, when the
 * full runtime class is present). It then resolves the class's message info and chooses a schema.
 * Flag bit 2 selects a SetSchema; otherwise a FieldSchema is built with lite or full instance
 * factories, accessors and handlers, and extension support only when getStride() returns 1.
 * putIfAbsent makes concurrent callers end up with the first stored schema.
 */
package app.core;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Registry for caching and creating message schemas.
 */
public final class SchemaRegistry {

  public static final SchemaRegistry INSTANCE = new SchemaRegistry();

  /**
   * Maps each message class to its schema and is shared by all threads using INSTANCE.
   */
  public final ConcurrentHashMap adapters = new ConcurrentHashMap<>();
  public final SchemaFactory factory = new SchemaFactory(0);

  public final ProtoSchema schemaFor(Class messageType) {
    NullChecks.requireNonNull(messageType, "messageType");

    ProtoSchema schema = (ProtoSchema) adapters.get(messageType);
    if (schema == null) {
      Class<?> protoMessageClass = SchemaSupport.fullMessageClass;
      // When fullMessageClass is null, any class that is not lite passes this check.
      if (!LiteMessage.class.isAssignableFrom(messageType)
          && protoMessageClass != null
          && !protoMessageClass.isAssignableFrom(messageType)) {
        throw new IllegalArgumentException(
            "Message classes must extend GeneratedMessage or GeneratedMessageLite");
      }

      ProtoMessageInfo messageInfo =
          ((MessageInfoProvider) factory.infoProvider).resolve(messageType);
      // Tests the bit of value 2: flags 3 gives 3 & 2 = 2 and takes this branch, while flags 1
      // gives 0 and does not.
      if ((messageInfo.flags & 2) == 2) {
        if (LiteMessage.class.isAssignableFrom(messageType)) {
          schema = new SetSchema(
              SchemaSupport.liteUnknownFields, ExtensionHandlers.lite, messageInfo.messageType);
        } else {
          ExtensionHandler fullExtensions = ExtensionHandlers.full;
          // A full message needs the full-runtime extension handler; without it no schema can be
          // built.
          if (fullExtensions == null) {
            throw new IllegalStateException("Protobuf runtime is not correctly loaded.");
          }
          schema = new SetSchema(
              SchemaSupport.fullUnknownFields, fullExtensions, messageInfo.messageType);
        }
      } else if (LiteMessage.class.isAssignableFrom(messageType)) {
        if (messageInfo.getStride() == 1) {
          // Lite schemas use the safe memory accessor, while the full branches below use the
          // unsafe one.
          schema = FieldSchema.create(
              messageInfo, InstanceFactories.lite, MemoryAccessor.SAFE_ACCESSOR,
              SchemaSupport.liteUnknownFields, ExtensionHandlers.lite, MapFieldHandlers.lite);
        } else {
          // Passing null for the extension handler builds a schema without extension support.
          schema = FieldSchema.create(
              messageInfo, InstanceFactories.lite, MemoryAccessor.SAFE_ACCESSOR,
              SchemaSupport.liteUnknownFields, null, MapFieldHandlers.lite);
        }
      } else if (messageInfo.getStride() == 1) {
        ExtensionHandler fullExtensions = ExtensionHandlers.full;
        if (fullExtensions == null) {
          throw new IllegalStateException("Protobuf runtime is not correctly loaded.");
        }
        schema = FieldSchema.create(
            messageInfo, InstanceFactories.full, MemoryAccessor.UNSAFE_ACCESSOR,
            SchemaSupport.fullUnknownFields, fullExtensions, MapFieldHandlers.full);
      } else {
        schema = FieldSchema.create(
            messageInfo, InstanceFactories.full, MemoryAccessor.UNSAFE_ACCESSOR,
            SchemaSupport.fullUnknownFieldsNoExtensions, null, MapFieldHandlers.full);
      }

      // Two threads may both build a schema; the one whose put loses drops its copy and returns
      // the stored schema.
      ProtoSchema existing = (ProtoSchema) adapters.putIfAbsent(messageType, schema);
      if (existing != null) {
        schema = existing;
      }
    }

    return schema;
  }
}
