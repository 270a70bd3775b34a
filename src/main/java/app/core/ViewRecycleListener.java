package app.core;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Notified when a view holder is recycled.
 */
public interface ViewRecycleListener {
  /**
   * @param holder View holder that was recycled
   */
  void onViewRecycled(RecyclerView.ViewHolder holder);
}
