/*
 * Searches a view subtree for a view to take an unhandled key. It recurses only through views
 * registered in listenersByView and reads each view's listener list from its tag.
 */
package app.core;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.WeakHashMap;

public final class UnhandledKeyDispatcher {
    public static final ArrayList emptyList = new ArrayList();

    public WeakHashMap listenersByView;
    public WeakReference focusedView;

    public SparseArray tags;

    public final View dispatchUnhandledKey(View view) {
        WeakHashMap weakHashMap = this.listenersByView;
        // A null map or an unregistered view ends the search at once, so the children of an
        // unregistered view are never visited.
        if (weakHashMap == null || !weakHashMap.containsKey(view)) {
            return null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            // Children are tried from the last index down, and the first non-null result from any
            // child wins over the parent itself.
            for (int i = viewGroup.getChildCount() - 1; i >= 0; i--) {
                View dispatchUnhandledKey = dispatchUnhandledKey(viewGroup.getChildAt(i));
                if (dispatchUnhandledKey != null) {
                    return dispatchUnhandledKey;
                }
            }
        }
        ArrayList arrayList = (ArrayList) view.getTag(androidx.core.R.id.tag_unhandled_key_listeners);
        if (arrayList == null) {
            return null;
        }
        for (int size = arrayList.size() - 1; size >= 0; size--) {
            Object obj = arrayList.get(size);
            CommonUtils.requireNull(obj);
            throw null;
        }
        return null;
    }
}
