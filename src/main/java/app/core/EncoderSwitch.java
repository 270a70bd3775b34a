package app.core;

import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;
import com.google.firebase.encoders.EncodingException;

/**
 * Kind 0 stands for JsonDataEncoderBuilder's fallback encoder, any other kind for
 * ProtobufEncoder.Builder's; both reject the value. A second argument that is not an
 * ObjectEncoderContext throws ClassCastException.
 */
public final class EncoderSwitch implements ObjectEncoder
{
    public final int kind;

    public EncoderSwitch(final int kind) {
        this.kind = kind;
    }

    @Override
    public final void encode(final Object o, final Object o2) {
        final ObjectEncoderContext objectEncoderContext = (ObjectEncoderContext)o2;
        // Both builders' fallback: no encoder is registered for the value's type.
        throw new EncodingException("Couldn't find encoder for type " + o.getClass().getCanonicalName());
    }
}
