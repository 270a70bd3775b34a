/*
 * ArrayAdapter that reports stable ids, using each row's position as its id, so row 3 has id 3.
 */
package app.core;

import android.content.Context;
import android.widget.ArrayAdapter;

public final class StableIdArrayAdapter extends ArrayAdapter {
    @Override
    public final boolean hasStableIds() {
        return true;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    public StableIdArrayAdapter(Context context, int resourceId, int txtId, Object[] faultValue) {
        super(context, resourceId, txtId, faultValue);
    }
}
