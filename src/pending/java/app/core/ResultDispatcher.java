/*
 * Consumer of a RequestResult whose mode picks the route. Mode 0 hands it to a single
 * ResultCallback and substitutes RequestResult(-3) when the result is null. Any other mode takes
 * and removes the list of consumers waiting under the target key in PendingRequests.pendingReplies
 * and passes the result to each one.
 */
package app.core;

import androidx.collection.SimpleArrayMap;

import java.util.ArrayList;

public final class ResultDispatcher implements Consumer2 {
    public final int mode;
    public final Object target;

    public ResultDispatcher(Object obj, int i) {
        this.mode = i;
        this.target = obj;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.mode) {
            case 0:
                RequestResult result = (RequestResult) obj;
                if (result == null) result = new RequestResult(-3);

                ResultCallback callback = (ResultCallback) this.target;
                callback.onResult(result);
                return;
            default:
                RequestResult result2 = (RequestResult) obj;
                Object lock = PendingRequests.LOCK;
                ArrayList tmp;
                // Only the lookup and removal hold PendingRequests.LOCK; consumers run after it is
                // released. Waiters registered later land in a fresh list and do not get this
                // result.
                synchronized (lock) {
                    SimpleArrayMap map = PendingRequests.pendingReplies;
                    tmp = (ArrayList) map.get((String) this.target);
                    // No waiters for this key, so the result is dropped.
                    if (tmp == null) return;
                    // Removing the entry means the current waiters are notified at most once.
                    map.remove((String) this.target);
                }

                // Bekleyen tüm alıcılara sonucu ilet
                for (int i = 0; i < tmp.size(); i++) {
                    ((Consumer2) tmp.get(i)).accept(result2);
                }
                return;
        }
    }
}
