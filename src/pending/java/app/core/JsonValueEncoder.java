package app.core;

import com.google.firebase.encoders.ValueEncoder;
import com.google.firebase.encoders.ValueEncoderContext;
import com.google.firebase.encoders.json.JsonDataEncoderBuilder;

/** Value encoder for strings (kind 0) or booleans (any other kind). */
public final class JsonValueEncoder implements ValueEncoder {
    public final int kind;

    public JsonValueEncoder(int kind) {
        this.kind = kind;
    }

    @Override
    public final void encode(Object value, Object context) {
        switch(kind) {
            case 0:
                JsonDataEncoderBuilder.ac((String)value, (ValueEncoderContext)context);
                return;
            default:
                JsonDataEncoderBuilder.aa((Boolean)value, (ValueEncoderContext)context);
                return;
        }
    }
}
