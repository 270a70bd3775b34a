/*
 * Serves as a shared Firebase ObjectEncoder instance. Its static initializer creates a
 * "clientMetrics" field descriptor. Its encode method checks the object and treats the writer as
 * an ObjectEncoderContext.
 */
package app.core;

import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

/**
 * ObjectEncoder with a single "clientMetrics" field descriptor.
 */
public final class  ClientMetricsEncoder implements ObjectEncoder
{
    /**
     * The class has no instance fields, so this one object can serve every caller.
     */
    public static final ClientMetricsEncoder INSTANCE = new ClientMetricsEncoder();

    static
    {
        FieldDescriptor.of("clientMetrics");
    }

    @Override
    public void encode(Object obj, Object writer)
    {
        CommonUtils.requireNull(obj);
        final ObjectEncoderContext ctx = (ObjectEncoderContext) writer;

        throw null;
    }
}
