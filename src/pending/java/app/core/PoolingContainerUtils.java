/*
 * Iterates a view and the views produced by ViewTreeWalker from it, making sure each one carries a
 * PoolingListenerHolder under the pooling-listener tag and attaching an empty holder where none is
 * set.
 */
package app.core;

import android.view.View;

import java.util.ArrayList;

public abstract class PoolingContainerUtils {
    public static final int poolingListenerTag = androidx.customview.poolingcontainer.R.id.pooling_container_listener_holder_tag;
    public static final int poolingTag = androidx.customview.poolingcontainer.R.id.is_pooling_container_tag;

    public static final void clearPoolingListeners(View view) {
        CheckInputProtoBufDescriptor1 iterator = UiUtils.iterator(new ViewTreeWalker(view, null));
        while (iterator.hasNext()) {
            View view2 = (View) iterator.next();
            int tagKey = poolingListenerTag;
            // The key is the pooling-container library's listener-holder tag id, so this holder is
            // the one other code using that tag reads.
            PoolingListenerHolder holder = (PoolingListenerHolder) view2.getTag(tagKey);
            if (holder == null) {
                holder = new PoolingListenerHolder();
                view2.setTag(tagKey, holder);
            }
            ArrayList arrayList = holder.listeners;
            int lastIndex = ArrayUtils.lastIndex(arrayList);
            if (-1 < lastIndex) {
                CommonUtils.requireNull(arrayList.get(lastIndex));
                throw null;
            }
        }
    }
}
