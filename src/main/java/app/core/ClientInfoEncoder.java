/*
 * Firebase encoder that writes a client-info object as two named fields, clientType from its
 * platform and androidClientInfo from its Android details. The field descriptors and the single
 * instance are created once in the static block and shared by every encode call.
 */
package app.core;

import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

import java.io.IOException;

public final class ClientInfoEncoder implements ObjectEncoder {
    public static final FieldDescriptor androidClientInfoDescriptor;
    public static final FieldDescriptor clientTypeDescriptor;
    public static final ClientInfoEncoder instance;

    static {
        instance = new ClientInfoEncoder();
        clientTypeDescriptor = FieldDescriptor.of("clientType");
        androidClientInfoDescriptor = FieldDescriptor.of("androidClientInfo");
    }

    @Override
    public final void encode(Object object, Object encoderContext) throws IOException {
        // The argument is cast first to ClientInfoBase and then to ClientInfo; any other subtype
        // fails with ClassCastException. The two fields are added in this order.
        ClientInfoBase clientBase = (ClientInfoBase) object;
        ObjectEncoderContext objectEncoderContext = (ObjectEncoderContext) encoderContext;
        ClientInfo clientInfo = (ClientInfo) clientBase;
        PlatformType platformType = clientInfo.platform;
        objectEncoderContext.add(clientTypeDescriptor, platformType);
        objectEncoderContext.add(androidClientInfoDescriptor, clientInfo.androidInfo);
    }
}
