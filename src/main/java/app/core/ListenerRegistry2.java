/*
 * Base type with a global, lock-guarded set of weak references to instances; unregisterActive
 * drops one instance and prunes any references already cleared.
 */
package app.core;

import androidx.collection.ArraySet;

import java.lang.ref.WeakReference;
import java.util.ArrayDeque;

public abstract class ListenerRegistry2 {
   public static final int MODE_UNSET;
   public static final ArraySet sActivityList;
   public static final Object sLock;

   static {
      new ArrayDeque<>();
      MODE_UNSET = -100;
      sActivityList = new ArraySet(0);
      sLock = new Object();
   }

   public static void unregisterActive(ListenerRegistry2 activity) {
      synchronized (sLock) {
         ArraySet list = sActivityList;
         IndexedIterator iterator = new IndexedIterator(list);

         while (true) {
            if (!iterator.hasNext()) {
               break;
            }

            Object next = iterator.next();
            ListenerRegistry2 registered = (ListenerRegistry2) ((WeakReference) next).get();
            // A null referent means the instance was collected, so its stale entry is removed in
            // the same pass; every set entry must be a WeakReference or the cast fails.
            if (registered == activity || registered == null) {
               iterator.remove();
            }
         }
      }
   }

   public abstract boolean requestFeature(int featureId);

   public abstract void release();
}
