/*
 * Encodes a list of elements as a constructed value under tag 48, in a compact form (variant 0) or
 * a full form (any other variant). encodedLength and encode choose the form by variant and take
 * the content size from computeCompactSize or computeFullSize, which sum the elements' encoded
 * lengths and keep the total in cachedSize. encode fills that cache itself when it is unset and
 * there are at most 16 elements, converting each element once and reusing those objects for
 * writing. toSerialized, toSpan and toLookup wrap the encoded bytes or the element array in other
 * representations.
 */
package app.core;

import java.io.IOException;

public final class PackedArray extends BaseArray {
    public final int variant;
    public int cachedSize;

    public PackedArray() {
        super();
        this.variant = 1;
    }

    @Override // app.core.BaseArray, app.core.Decoded
    public Decoded asCompact() {
        switch (this.variant) {
            case 0:
                return this;
            default:
                return super.asCompact();
        }
    }

    @Override // app.core.BaseArray, app.core.Decoded
    public final Decoded asFull() {
        // Unlike asCompact, this returns itself for every variant.
        return this;
    }

    @Override // app.core.BaseArray, app.core.Decoded
    public final Encoder toSerialized() {
        switch (this.variant) {
            case 0:
                // The two branches differ only in the middle argument, 0 for the compact variant
                // and 1 otherwise.
                return new PaddedBitString(getEncodedBytes(), 0, (byte) 0);
            default:
                return new PaddedBitString(getEncodedBytes(), 1, (byte) 0);
        }
    }

    @Override // app.core.BaseArray, app.core.Decoded
    public final Span toSpan() {
        return new SpanList(this.elements);
    }

    @Override // app.core.BaseArray, app.core.Decoded
    public final Lookup toLookup() {
        return new RawBytesBody(getEncodedBytes(), 0);
    }

    @Override // app.core.BaseArray, app.core.Decoded
    public final int encodedLength(boolean z) {
        switch (this.variant) {
            case 0:
                // The content size is computed at most once while the cache holds, then combined
                // with the flag by CodedOutput.lengthOf.
                return CodedOutput.lengthOf(computeCompactSize(), z);
            default:
                return CodedOutput.lengthOf(computeFullSize(), z);
        }
    }

    // Up to 16 elements are converted once, so their total length is cached before writing.
    @Override // app.core.BaseArray, app.core.Decoded
    public final void encode(CodedOutput codedOutput, boolean z) throws IOException {
        switch (this.variant) {
            case 0: {
                codedOutput.writeTag(48, z);
                CodedOutput compactOutput = codedOutput;
                int length = this.elements.length;
                int i = 0;
                // The fast path runs only while the cache is unset and the list is short. For
                // three elements with encoded lengths 2, 5 and 4, the length written is 11,
                // cachedSize becomes 11, and the same converted objects are then encoded without
                // converting again.
                if (this.cachedSize < 0 && length <= 16) {
                    Decoded[] decodedArr = new Decoded[length];
                    int i2 = 0;
                    for (int i3 = 0; i3 < length; i3++) {
                        decodedArr[i3] = this.elements[i3].toASN1Primitive().asCompact();
                        i2 += decodedArr[i3].encodedLength(true);
                    }
                    this.cachedSize = i2;
                    codedOutput.writeLength(i2);
                    while (i < length) {
                        decodedArr[i].encode(compactOutput, true);
                        i++;
                    }
                    return;
                }
                // Otherwise the size comes from computeCompactSize, which is cached or summed, and
                // each element is converted a second time while it is written.
                codedOutput.writeLength(computeCompactSize());
                while (i < length) {
                    this.elements[i].toASN1Primitive().asCompact().encode(compactOutput, true);
                    i++;
                }
                return;
            }
            default: {
                // Mirrors the compact branch, but elements are converted with asFull and passed to
                // sink.write instead of encoding themselves.
                codedOutput.writeTag(48, z);
                CodedOutput sink = codedOutput;
                int length = this.elements.length;
                int i = 0;
                if (this.cachedSize < 0 && length <= 16) {
                    Decoded[] decodedArr = new Decoded[length];
                    int i2 = 0;
                    for (int i3 = 0; i3 < length; i3++) {
                        decodedArr[i3] = this.elements[i3].toASN1Primitive().asFull();
                        i2 += decodedArr[i3].encodedLength(true);
                    }
                    this.cachedSize = i2;
                    codedOutput.writeLength(i2);
                    while (i < length) {
                        sink.write(decodedArr[i]);
                        i++;
                    }
                    return;
                }
                codedOutput.writeLength(computeFullSize());
                while (i < length) {
                    sink.write(this.elements[i].toASN1Primitive());
                    i++;
                }
                return;
            }
        }
    }

    public int computeCompactSize() {
        // A negative value means not yet computed; once set, the total is returned on later calls
        // without summing again.
        if (this.cachedSize < 0) {
            int i = 0;
            for (Element element : this.elements) {
                i += element.toASN1Primitive().asCompact().encodedLength(true);
            }
            this.cachedSize = i;
        }
        return this.cachedSize;
    }

    public int computeFullSize() {
        // Shares cachedSize with computeCompactSize, so whichever runs first fills the value both
        // return afterwards.
        if (this.cachedSize < 0) {
            int i = 0;
            for (Element element : this.elements) {
                i += element.toASN1Primitive().asFull().encodedLength(true);
            }
            this.cachedSize = i;
        }
        return this.cachedSize;
    }

    /**
     * Only variants other than 1 start with cachedSize at -1; with variant 1 it keeps its default
     * 0, which the size methods return as is.
     */
    public PackedArray(Element element, int i) {
        super(element);
        this.variant = i;
        if (i != 1) {
            this.cachedSize = -1;
        }
    }

    public PackedArray(Element element, boolean z) {
        // The boolean is not read; this overload always selects the compact variant 0.
        super(element);
        this.variant = 0;
    }

    public PackedArray(Base elementVector, int i) {
        super(elementVector);
        this.variant = i;
        if (i != 1) {
            this.cachedSize = -1;
        }
    }

    public PackedArray(Base elementVector, boolean z) {
        super(elementVector);
        this.variant = 0;
    }

    public PackedArray(Element[] elementArr, int i) {
        // Uses the given array directly and does not set cachedSize to -1.
        super(0);
        this.variant = i;
        this.elements = elementArr;
    }
}
