/*
 * Runnable that acts on a SearchView by action code: 0 calls the view's au method, and any other
 * code clears the cursor of its br adapter, but only when that adapter is a
 * SearchSuggestionAdapter.
 */
package app.core;

import androidx.appcompat.widget.SearchView;

public final class SearchViewTask implements Runnable {
    public final int action;
    public final SearchView view;

    public SearchViewTask(SearchView searchView, int i) {
        this.action = i;
        this.view = searchView;
    }

    @Override
    public void run() {
        switch (this.action) {
            case 0:
                this.view.au();
                return;
            default:
                SearchAdapter adapter = this.view.br;
                if (adapter instanceof SearchSuggestionAdapter) {
                    adapter.changeCursor(null);
                }
                return;
        }
    }
}
