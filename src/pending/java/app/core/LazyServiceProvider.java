/*
 * Lazily builds one BoundedBuffer and hands it out on every later call. The first call, under a
 * lock, runs listProvider with the application context. It then wires the resulting list, an
 * Assertions object and the given coroutine scope into a CoroutineOwner, which the buffer wraps.
 */
package app.core;

import android.content.Context;

import java.util.Collections;
import java.util.List;

import kotlinx.coroutines.CoroutineScope;

public final class LazyServiceProvider implements Marker3 {
    public final String name;
    public final ValueFunction listProvider;
    public final CoroutineScope scope;
    public final Object lock;
    /**
     * Volatile so a thread that reads it without the lock sees a fully built buffer.
     */
    public volatile BoundedBuffer instance;

    public LazyServiceProvider(String name, ValueFunction listProvider, CoroutineScope scope) {
        this.name = name;
        this.listProvider = listProvider;
        this.scope = scope;
        this.lock = new Object();
    }

    public final BoundedBuffer getInstance(Object thisRef) {
        // thisRef must be a Context; anything else throws ClassCastException here.
        Context context = (Context) thisRef;
        BoundedBuffer currentInstance = instance;
        if (currentInstance == null) {
            synchronized (lock) {
                // Checked again inside the lock because another thread may have built the instance
                // while this one waited; without it two buffers could be created.
                BoundedBuffer innerInstance = instance;
                if (innerInstance == null) {
                    // The application context, not the caller's, is what listProvider and
                    // CoroutineScopeHolder receive.
                    Context appContext = context.getApplicationContext();
                    List initializers = (List) listProvider.invoke(appContext);

                    CoroutineScope innerScope = scope;
                    CoroutineScopeHolder eventProvider = new CoroutineScopeHolder(16, appContext, this);
                    DeferredAction3 encodedInitializer = new DeferredAction3(eventProvider, 13);

                    Assertions sqlDatabase = new Assertions(4);

                    List singletonList = Collections.singletonList(
                            new WatchListJob(initializers, null)
                    );
                    CoroutineOwner dataSource = new CoroutineOwner(
                            encodedInitializer,
                            singletonList,
                            sqlDatabase,
                            innerScope
                    );

                    BoundedBuffer newInstance = new BoundedBuffer(dataSource);
                    instance = newInstance;
                }
                currentInstance = instance;
                AppUtils3.checkNotNull(currentInstance);
            }
        }
        return currentInstance;
    }
}
