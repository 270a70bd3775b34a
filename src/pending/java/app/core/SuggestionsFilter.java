/*
 * A widget Filter that supplies search suggestions as a Cursor. performFiltering runs on a worker
 * thread and asks the adapter for a cursor for the query; publishResults runs on the UI thread and
 * hands a new cursor to the adapter; convertResultToString turns a chosen row into text through
 * the adapter.
 */
package app.core;

import android.database.Cursor;
import android.util.Log;
import android.view.View;
import android.widget.Filter;

public final class SuggestionsFilter extends Filter {

    /**
     * Must be set before any filtering. It is cast to x40 in every method and to V9 when reading
     * the current cursor.
     */
    public W9 adapter;

    @Override
    public final CharSequence convertResultToString(Object obj) {
        Cursor cursor = (Cursor) obj;
        return ((x40) this.adapter).ac(cursor);
    }

    @Override
    public final Filter.FilterResults performFiltering(CharSequence charSequence) {
        Cursor cursor;
        x40 adapter = (x40) this.adapter;
        // A null constraint is queried as "".
        String query = charSequence == null ? "" : charSequence.toString();
        View view = adapter.an;
        // No query runs when the anchor view is not VISIBLE or its window is not visible, and the
        // result is then empty.
        if (view.getVisibility() != 0 || view.getWindowVisibility() != 0) {
            cursor = null;
        } else {
            try {
                Cursor queryCursor = adapter.ag(adapter.ao, query);
                if (queryCursor != null) {
                    // getCount makes the cursor fill on this worker thread rather than later on
                    // the UI thread.
                    queryCursor.getCount();
                } else {
                    queryCursor = null;
                }
                cursor = queryCursor;
            } catch (RuntimeException e) {
                Log.w("SuggestionsAdapter", "Search suggestions query threw an exception.", e);
                cursor = null;
            }
        }
        Filter.FilterResults filterResults = new Filter.FilterResults();
        if (cursor != null) {
            filterResults.count = cursor.getCount();
            filterResults.values = cursor;
        } else {
            filterResults.count = 0;
            filterResults.values = null;
        }
        return filterResults;
    }

    @Override
    public final void publishResults(CharSequence charSequence, Filter.FilterResults filterResults) {
        W9 client = this.adapter;
        Cursor current = ((V9) client).af;
        Object values = filterResults.values;
        // A null result, or the cursor already held, changes nothing, so an empty result never
        // clears the suggestions already shown.
        if (values != null && values != current) {
            ((x40) client).ab((Cursor) values);
        }
    }
}
