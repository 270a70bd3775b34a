package app.core;

import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;
import com.google.firebase.encoders.json.JsonDataEncoderBuilder;
import com.google.firebase.encoders.proto.ProtobufEncoder;

/**
 * Kind 0 uses JsonDataEncoderBuilder, and any other kind uses ProtobufEncoder.Builder. A second
 * argument that is not an ObjectEncoderContext throws ClassCastException.
 */
public final class EncoderSwitch implements ObjectEncoder
{
    public final int kind;

    public EncoderSwitch(final int kind) {
        this.kind = kind;
    }

    @Override
    public final void encode(final Object o, final Object o2) {
        final int kind = this.kind;
        final ObjectEncoderContext objectEncoderContext = (ObjectEncoderContext)o2;
        switch (kind) {
            case 0: {
                JsonDataEncoderBuilder.ab(o, objectEncoderContext);
                return;
            }
            default: {
                ProtobufEncoder.Builder.aa(o, objectEncoderContext);
                return;
            }
        }
    }
}
