/*
 * Pairs a 32-bit key id with a PublicKeyInfo and converts between that pair and bytes: the
 * encoding is the id as four big-endian bytes followed by the public key's own encoding. parse
 * accepts an existing instance, a DataInputStream, a byte array or another InputStream; a byte
 * array is wrapped in a DataInputStream and parsed again, and another InputStream goes through
 * IndexMath.readAllBytes and is parsed again. equals and hashCode both combine the id with the
 * public key.
 */
package app.core;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class KeyEncoding extends BooleanBase {
   public final int keyId;
   public final PublicKeyInfo    publicKey;

   public KeyEncoding(int keyId, PublicKeyInfo publicKey) {
      super(false);
      this.keyId = keyId;
      this.publicKey = publicKey;
   }

   public static KeyEncoding parse(Object source) throws IOException {
      if (source instanceof KeyEncoding) {
         return (KeyEncoding)source;
      } else if (source instanceof DataInputStream) {
         // readInt consumes the four big-endian bytes that getEncoded writes; PublicKeyInfo.parse
         // reads what follows.
         int keyId = ((DataInputStream)source).readInt();
         PublicKeyInfo publicKey = PublicKeyInfo.parse(source);
         return new KeyEncoding(keyId, publicKey);
      } else if (source instanceof byte[]) {
         InputStream stream = null;
         KeyEncoding result;
         try {
            stream = new DataInputStream(new ByteArrayInputStream((byte[])source));
            result = parse(stream);
         } catch (Throwable e) {
            // stream is null only if its construction failed; the stream is closed and the
            // original exception rethrown.
            if (stream != null) {
               stream.close();
            }
            throw e;
         }

         stream.close();
         return result;
      } else if (source instanceof InputStream) {
         return parse(IndexMath.readAllBytes((InputStream)source));
      } else {
         // Any other type, null included, ends here with the value in the message.
         StringBuilder message = new StringBuilder("cannot parse ");
         message.append(source);
         throw new IllegalArgumentException(message.toString());
      }
   }

   @Override
   public final boolean equals(Object other) {
      boolean equal = true;
      if(this != other) {
         if(other != null) {
            // An exact class match is required, so no subclass or other type is ever equal.
            if(KeyEncoding.class != other.getClass()) {
               equal = false;
            } else {
               KeyEncoding encoding = (KeyEncoding)other;
               if(this.keyId != encoding.keyId) {
                  equal = false;
               } else {
                  equal = this.publicKey.equals(encoding.publicKey);
               }
            }
         } else {
            equal = false;
         }
      }

      return equal;
   }

   @Override
   public final byte[] getEncoded() {
      ByteArrayOutputStream stream = new ByteArrayOutputStream();
      // Example: keyId 258 (0x00000102) writes the bytes 0, 0, 1, 2.
      stream.write((byte)(this.keyId >>> 24));
      stream.write((byte)(this.keyId >>> 16));
      stream.write((byte)(this.keyId >>> 8));
      stream.write((byte)this.keyId);
      byte[] encoded = this.publicKey.getEncoded();

      try {
         stream.write(encoded);
      } catch (Exception e) {
         // write(byte[]) declares IOException through OutputStream, so it is rethrown unchecked.
         throw new RuntimeException(e.getMessage(), e);
      }

      return stream.toByteArray();
   }

   @Override
   public final int hashCode() {
      return this.keyId * 31 + this.publicKey.hashCode();
   }
}
