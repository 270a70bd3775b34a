/*
 * Exposes KeyData as a java.security.PublicKey in X.509 format, with equality and hashing based on
 * the key's encoded bytes.
 */
package app.core;

import java.io.IOException;
import java.security.Key;
import java.security.PublicKey;
import java.util.Arrays;

public final class PublicKeyWrapper implements PublicKey, Key {
   /**
    * Marked transient, so default Java serialization skips it.
    */
   public transient KeyData keyInfo;

   @Override
   public final boolean equals(Object other) {
      if (other == this) {
         return true;
      } else if (other instanceof PublicKeyWrapper) {
         PublicKeyWrapper key = (PublicKeyWrapper) other;
         // Compares content, so two wrappers over equal bytes are equal.
         return Arrays.equals(
            AppUtils2.cloneBytes(keyInfo.encodedBytes),
            AppUtils2.cloneBytes(key.keyInfo.encodedBytes)
         );
      } else {
         return false;
      }
   }

   @Override
   public final String getAlgorithm() {
      return AlgorithmNames.getName(((AlgorithmInfo) keyInfo.algorithm).algorithmId);
   }

   @Override
   public final byte[] getEncoded() {
      try {
         // An IOException yields null instead of an exception, so callers must handle null.
         return AppUtils.encodeKeyParameters(keyInfo).getEncoded();
      } catch (IOException e) {
         return null;
      }
   }

   @Override
   public final String getFormat() {
      return "X.509";
   }

   @Override
   public final int hashCode() {
      // Uses the same bytes as equals, which keeps hashCode consistent with it.
      return AppUtils2.hashBytes(AppUtils2.cloneBytes(keyInfo.encodedBytes));
   }
}
