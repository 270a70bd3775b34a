/*
 * ASN.1 primitive value wrapping a byte array, compared and hashed by content and written through
 * CodedOutput with a fixed tag number.
 */
package app.core;

import java.io.IOException;
import java.util.Arrays;

public final class OctetString extends Decoded {
   public final byte[] bytes;

   public OctetString(byte[] bytes) {
      // Keeps the caller's array itself, so later writes to that array change this value and its
      // hash.
      this.bytes = bytes;
   }

   @Override
   public final boolean asn1Equals(Decoded other) {
      if (!(other instanceof OctetString)) {
         return false;
      } else {
         byte[] otherBytes = ((OctetString) other).bytes;
         return Arrays.equals(this.bytes, otherBytes);
      }
   }

   @Override
   public final void encode(CodedOutput output, boolean withTag) throws IOException {
      output.writeEncoded(this.bytes, 21, withTag);
   }

   @Override
   public final boolean isConstructed() {
      return false;
   }

   @Override
   public final int encodedLength(boolean withTag) {
      // The length comes from CodedOutput.lengthOf on the byte count, passing withTag through just
      // as encode does.
      return CodedOutput.lengthOf(this.bytes.length, withTag);
   }

   @Override
   public final int hashCode() {
      return AppUtils2.hashBytes(this.bytes);
   }
}
