/*
 * Relays focus changes from an inner view to the SearchView's query-text focus listener and
 * reports the SearchView, not the focused view, as the source. Nothing happens when no listener is
 * set.
 */
package app.core;

import android.view.View;

import androidx.appcompat.widget.SearchView;

public final class SearchFocusForwarder implements View.OnFocusChangeListener {
  public final SearchView searchView;

  public SearchFocusForwarder(SearchView searchView) {
    this.searchView = searchView;
  }

  @Override
  public final void onFocusChange(View v, boolean hasFocus) {
    SearchView searchView = this.searchView;
    View.OnFocusChangeListener listener = searchView.mOnQueryTextFocusChangeListener;
    if (listener != null) {
      listener.onFocusChange(searchView, hasFocus);
    }
  }
}
