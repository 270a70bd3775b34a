/*
 * Encodes storage metrics for Firebase's protobuf encoder as a single field.
 */
package app.core;

import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;
import com.google.firebase.encoders.proto.AtProtobuf;

import java.io.IOException;

public final class StorageMetricsEncoder implements ObjectEncoder {
    public static final StorageMetricsEncoder INSTANCE = new StorageMetricsEncoder();
    /**
     * Field "storageMetrics" is written with protobuf tag 1.
     */
    public static final FieldDescriptor storageMetricsDescriptor = FieldDescriptor.builder("storageMetrics").withProperty(AtProtobuf.builder().tag(1).build()).build();

    @Override
    public final void encode(Object metrics, Object encoderContext) throws IOException {
        // The cast expects a ByteStringSerializationStrategy and throws ClassCastException for any
        // other object. Only its value field is written.
        ByteStringSerializationStrategy byteStringSerializationStrategy = (ByteStringSerializationStrategy) metrics;
        ((ObjectEncoderContext) encoderContext).add(storageMetricsDescriptor, byteStringSerializationStrategy.value);
    }
}
