/*
 * ClassRegistry with two behaviours. In mode 0 (the DEFAULT instance), it accepts GeneratedMessage
 * subclasses and resolves their ProtoMessageInfo through the default instance's dynamicMethod(3).
 * Any other mode reports no class as registered, and resolve throws if it is called.
 */
package app.core;

public final class MessageInfoFactory implements ClassRegistry {
    public static final MessageInfoFactory DEFAULT = new MessageInfoFactory(0);

    public final int mode;

    public MessageInfoFactory(int mode) {
        this.mode = mode;
    }

    @Override
    public final ProtoMessageInfo resolve(Class cls) {
        switch (this.mode) {
            case 0:
                if (GeneratedMessage.class.isAssignableFrom(cls)) {
                    try {
                        // Any exception from fetching the default instance or calling
                        // dynamicMethod is wrapped, with the class name added to the message.
                        return (ProtoMessageInfo) GeneratedMessage.getDefaultInstance(cls.asSubclass(GeneratedMessage.class)).dynamicMethod(3);
                    } catch (Exception e) {
                        throw new RuntimeException("Unable to get message info for ".concat(cls.getName()), e);
                    }
                }
                // Classes outside the GeneratedMessage hierarchy are rejected here. This is the
                // same test that isRegistered applies.
                throw new IllegalArgumentException("Unsupported message type: ".concat(cls.getName()));
            default:
                throw new IllegalStateException("This should never be called.");
        }
    }

    @Override
    public final boolean isRegistered(Class cls) {
        switch (this.mode) {
            case 0:
                // Matches resolve's check, so a class reported as registered here passes that
                // check in mode 0.
                return GeneratedMessage.class.isAssignableFrom(cls);
            default:
                return false;
        }
    }
}
