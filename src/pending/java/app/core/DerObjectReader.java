/*
 * Reads the next object from stream and wraps it in a type chosen by variant. Variant 0 gives
 * Asn1Sequence, 1 gives FieldSetEntry, 2 goes through readDerObject, and 3 and every other value
 * go through EmptyHolder. getLoadedObject lets IOException reach the caller, while getObject
 * rethrows failures as unchecked exceptions. stream has to be set before either call, because the
 * int constructor leaves it null.
 */
package app.core;

import java.io.IOException;

public final class DerObjectReader implements Asn1Value, Asn1Convertible {
    public final int variant;
    public HeroState stream;

    public static Asn1Wrapper readDerObject(HeroState heroState) throws IOException {
        try {
            Asn1Vector vector = heroState.readObject();
            Asn1Stream asn1Stream = new Asn1Stream(vector, 1);
            asn1Stream.cachedSize = -1;
            return new Asn1Wrapper(asn1Stream);
        } catch (IllegalArgumentException e) {
            // IllegalArgumentException raised while reading is rethrown as Asn1ParseException,
            // keeping its message and cause.
            String message = e.getMessage();
            throw new Asn1ParseException(e, message);
        }
    }

    @Override
    public final Decoded getObject() {
        // Variants 0 and 3 turn an IOException into IllegalStateException carrying only its
        // message. Variant 1 and all other values use imageGeneration with the exception as cause.
        // Variant 2 also wraps IllegalArgumentException the same way.
        switch (this.variant) {
            case 0:
                try {
                    return new Asn1Sequence(this.stream.readObject());
                } catch (IOException e) {
                    throw new IllegalStateException(e.getMessage());
                }
            case 1:
                try {
                    return new FieldSetEntry(this.stream.readObject());
                } catch (IOException e) {
                    String message = e.getMessage();
                    throw new imageGeneration(message, e, 0);
                }
            case 2:
                try {
                    return readDerObject(this.stream);
                } catch (IOException e) {
                    throw new imageGeneration("unable to get DER object", e, 0);
                } catch (IllegalArgumentException e) {
                    throw new imageGeneration("unable to get DER object", e, 0);
                }
            case 3:
                try {
                    return getLoadedObject();
                } catch (IOException e) {
                    throw new IllegalStateException(e.getMessage());
                }
            default:
                try {
                    return getLoadedObject();
                } catch (IOException e) {
                    String message = e.getMessage();
                    throw new imageGeneration(message, e, 0);
                }
        }
    }

    @Override
    public final Decoded getLoadedObject() throws IOException {
        switch (this.variant) {
            case 0:
                return new Asn1Sequence(this.stream.readObject());
            case 1:
                return new FieldSetEntry(this.stream.readObject());
            case 2:
                return readDerObject(this.stream);
            case 3:
                return EmptyHolder.createFirst(this.stream.readObject());
            default:
                return EmptyHolder.createSecond(this.stream.readObject());
        }
    }

    public DerObjectReader(int variant) {
        this.variant = variant;
    }

    /**
     * The stream-based constructor always uses variant 2.
     */
    public DerObjectReader(HeroState heroState) {
        this.variant = 2;
        this.stream = heroState;
    }
}
