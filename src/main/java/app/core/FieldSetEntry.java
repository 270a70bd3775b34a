/*
 * Span subtype whose length and encoding cover its elements, written under tag 49.
 */
package app.core;

import java.io.IOException;

public final class FieldSetEntry extends Span {
  public FieldSetEntry(boolean flag, Element[] elements){
    super(flag, elements);
  }

  public FieldSetEntry(Base base) {
    super(base);
  }

  @Override
  public final int encodedLength(boolean withTag) {
    int i;
    int headerSize;
    // Header bytes are 4 with a tag and 3 without; two tagged elements of 5 bytes each give 4 + 10
    // = 14.
    if (withTag) {
      headerSize = 4;
    } else {
      headerSize = 3;
    }
    Element[] elements = this.elements;
    i = headerSize;
    for (Element e : elements) {
      i += e.toASN1Primitive().encodedLength(true);
    }
    return i;
  }

  @Override
  public final void encode(CodedOutput out, boolean withTag) throws IOException {
    out.writeElements(withTag, 49, this.elements);
  }
}
