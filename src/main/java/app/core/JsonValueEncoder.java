/*
 * Encodes a value into a Firebase ValueEncoderContext, with the kind set at construction choosing
 * whether the value is written as a String or unboxed to a boolean.
 */
package app.core;

import com.google.firebase.encoders.ValueEncoder;
import com.google.firebase.encoders.ValueEncoderContext;
import java.io.IOException;

/** Value encoder for strings (kind 0) or booleans (any other kind). */
public final class JsonValueEncoder implements ValueEncoder {
    /**
     * 0 selects String output; every other value selects boolean.
     */
    public final int kind;

    public JsonValueEncoder(int kind) {
        this.kind = kind;
    }

    @Override
    public final void encode(Object value, Object context) throws IOException {
        switch(kind) {
            case 0:
                ((ValueEncoderContext)context).add((String)value);
                return;
            default:
                ((ValueEncoderContext)context).add(((Boolean)value).booleanValue());
                return;
        }
    }
}
