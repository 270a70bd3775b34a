/*
 * Receives position-based list change events: inserts, removals, moves, and changes that carry a
 * payload.
 */
package app.core;

public interface ListUpdateCallback {
   void onInserted(int position, int count);

   void onRemoved(int position, int count);

   void onMoved(int fromPosition, int toPosition);

   void onChanged(int position, int count, Object payload);
}
