/*
 * ASN.1 sequence of three fields, version, number and algorithm identifier. It is built either
 * from values or by parsing an existing sequence, and is turned back into a sequence in that same
 * order.
 */
package app.core;

public final class TaggedSequence extends filmCache {
   public final IntegerValue version;
   public final int number;
   public final AlgorithmId algorithmIdentifier;

   public TaggedSequence(int number, AlgorithmId algorithmIdentifier) {
      // Values built here always carry version 0.
      this.version = new IntegerValue(0L);
      this.number = number;
      this.algorithmIdentifier = algorithmIdentifier;
   }

   public TaggedSequence(BaseArray sequence) {
      // Reads positions 0, 1 and 2 in the order toASN1Primitive writes them; the number is
      // narrowed to int.
      this.version = IntegerValue.getInstance(sequence.getObjectAt(0));
      this.number = IntegerValue.getInstance(sequence.getObjectAt(1)).intValue();
      this.algorithmIdentifier = AlgorithmId.getInstance(sequence.getObjectAt(2));
   }

   public static TaggedSequence fromObject(Object obj) {
      if (obj instanceof TaggedSequence) {
         return (TaggedSequence) obj;
      } else {
         // Returns an existing instance as is, null for null, and parses anything else as a
         // sequence.
         return obj != null ? new TaggedSequence(BaseArray.getInstance(obj)) : null;
      }
   }

   @Override
   public final Decoded toASN1Primitive() {
      Base vector = new Base();
      vector.add(this.version);
      vector.add(new IntegerValue((long) this.number));
      vector.add(this.algorithmIdentifier);
      PackedArray packed = new PackedArray(vector, false);
      packed.cachedSize = -1;
      return packed;
   }
}
