/*
 * Keeps Worker entries in insertion order and tears them all down in closeAll. Each worker is
 * flagged cleared, its tagged values and registered Closeables are closed while that collection's
 * own lock is held, and onCleared runs. The map is emptied only after the loop.
 */
package app.core;

import java.io.Closeable;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;

public final class ResourceCache {
   public final LinkedHashMap entries = new LinkedHashMap();

   public final void closeAll() {
      for (Worker worker : (Collection<Worker>) this.entries.values()) {
         worker.cleared = true;
         HashMap tags = worker.tags;
         if (tags != null) {
            synchronized (tags) {
               for (Object value : worker.tags.values()) {
                  Worker.closeValue(value);
               }
            }
         }
         LinkedHashSet closeables = worker.closeables;
         if (closeables != null) {
            synchronized (closeables) {
               Iterator iterator = worker.closeables.iterator();
               while (iterator.hasNext()) {
                  Worker.closeValue((Closeable) iterator.next());
               }
            }
         }
         worker.onCleared();
      }

      // Clearing inside the loop would break the iteration over values().
      this.entries.clear();
   }
}
