/*
 * Holds a raw byte array as a primitive (not constructed) value. It sizes and writes itself
 * through CodedOutput under tag 20, prints through AlgorithmNames and compares by byte content.
 */
package app.core;

import java.io.IOException;
import java.util.Arrays;

public final class ByteStringValue extends Decoded {
   /**
    * The constructor stores the caller's array without copying it, so later changes to that array
    * show through here.
    */
   public final byte[] bytes;

   public ByteStringValue(byte[] bytes) {
      this.bytes = bytes;
   }

   @Override
   public boolean isConstructed() {
      return false;
   }

   @Override
   public int encodedLength(boolean explicit) {
      return CodedOutput.lengthOf(this.bytes.length, explicit);
   }

   @Override
   public void encode(CodedOutput out, boolean explicit) throws IOException {
      out.writeEncoded(this.bytes, 20, explicit);
   }

   @Override
   public String toString() {
      return AlgorithmNames.fromBytes(this.bytes);
   }

   @Override
   public int hashCode() {
      return AppUtils2.hashBytes(this.bytes);
   }

   @Override
   public boolean asn1Equals(Decoded other) {
      if (!(other instanceof ByteStringValue)) {
         return false;
      } else {
         byte[] otherBytes = ((ByteStringValue)other).bytes;
         return Arrays.equals(this.bytes, otherBytes);
      }
   }
}
