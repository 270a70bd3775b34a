/*
 * IOException whose message is built from source and target files, from a URL and status code, or
 * from plain text.
 */
package app.core;

import java.io.File;
import java.io.IOException;

public class FileException extends IOException {
   public FileException(File source, File target, String reason) {
      // Example: source a, target b and reason busy give "a -> b: busy"; a null target or reason
      // drops that part.
      super(
         source.toString()
            + (target != null ? " -> " + target : "")
            + (reason != null ? ": " + reason : "")
      );
   }

   public FileException(String url, int responseCode, IOException cause) {
      super(url + ", status code: " + responseCode, cause);
   }

   public FileException(String message) {
      super(message);
   }
}
