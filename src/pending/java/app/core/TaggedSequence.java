package app.core;

/**
 * Sequence of version, number and algorithm identifier, in that order. Both constructors and
 * toPrimitive rely on that order.
 */
public final class TaggedSequence extends Asn1Object {
   public final Asn1Integer version;
   public final int number;
   public final AlgorithmIdentifier algorithmIdentifier;

   public TaggedSequence(int number, AlgorithmIdentifier algorithmIdentifier) {
      // Instances built from fields always carry version 0.
      this.version = new Asn1Integer(0L);
      this.number = number;
      this.algorithmIdentifier = algorithmIdentifier;
   }

   public TaggedSequence(BaseArray sequence) {
      this.version = Asn1Integer.fromObject(sequence.elementAt(0));
      this.number = Asn1Integer.fromObject(sequence.elementAt(1)).intValue();
      this.algorithmIdentifier = AlgorithmIdentifier.fromObject(sequence.elementAt(2));
   }

   public static TaggedSequence fromObject(Object obj) {
      if (obj instanceof TaggedSequence) {
         return (TaggedSequence) obj;
      } else {
         // Returns the same instance if it already is one and null for null; anything else is
         // parsed as a sequence.
         return obj != null ? new TaggedSequence(BaseArray.fromObject(obj)) : null;
      }
   }

   @Override
   public final Decoded toPrimitive() {
      Base vector = new Base();
      vector.add(this.version);
      vector.add(new Asn1Integer((long) this.number));
      vector.add(this.algorithmIdentifier);
      PackedArray packed = new PackedArray(vector, false);
      packed.cachedSize = -1;
      return packed;
   }
}
