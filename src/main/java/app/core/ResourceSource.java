/*
 * Closable resource source exposing bytes, name, type, path, metadata and version.
 */
package app.core;

public interface ResourceSource extends AutoCloseable {
   byte[] readBytes() throws CapsuleException;

   String getName();

   String getType();

   String getPath();

   PairingCapsuleBinding getMetadata();

   int getVersion();
}
