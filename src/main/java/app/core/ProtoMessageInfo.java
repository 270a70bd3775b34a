/*
 * Holds a message type, its encoded info string and an object array, and decodes an int of flags
 * from the leading chars of that string. getStride turns the lowest flag bit into a step of 1 or
 * 2.
 */
package app.core;

public final class ProtoMessageInfo {
    public final String encodedInfo;
    public final MessageLite messageType;
    public final Object[] objects;
    public final int flags;

    public ProtoMessageInfo(MessageLite messageLite, String str, Object[] objArr) {
        this.messageType = messageLite;
        this.encodedInfo = str;
        this.objects = objArr;
        // The string must be non-empty, since charAt(0) throws on an empty one. A first char below
        // 0xD800 is the whole flag value; for example, 'A' gives flags 65.
        char charAt = str.charAt(0);
        if (charAt < 55296) {
            this.flags = charAt;
            return;
        }
        // Values of 0xD800 and above continue into the next chars, 13 bits per char
        int i = charAt & 8191;
        int i2 = 13;
        int index = 1;
        // The first char below 0xD800 ends the value and is shifted in unmasked; for example,
        // 0xD801 followed by 5 gives 1 | (5 << 13) = 40961. A string that runs out before such a
        // char throws StringIndexOutOfBoundsException.
        while (true) {
            int index2 = index + 1;
            char cachedValue = str.charAt(index);
            if (cachedValue < 55296) {
                this.flags = i | (cachedValue << i2);
                return;
            }
            i |= (cachedValue & 8191) << i2;
            index = index2;
            i2 += 13;
        }
    }

    public final MessageLite getMessageType() {
        return this.messageType;
    }

    public final Object[] getObjects() {
        return this.objects;
    }

    public final String getEncodedInfo() {
        return this.encodedInfo;
    }

    public final int getStride() {
        // When flag bit 0 is set the stride is 1, and when it is clear the stride is 2; flags
        // 40961 is odd, so the stride is 1.
        return (this.flags & 1) != 1 ? 2 : 1;
    }
}
