package app.core

import com.bumptech.glide.load.Key
import java.lang.ref.ReferenceQueue
import java.util.HashMap
import java.util.concurrent.Executor
import java.util.concurrent.Executors

/**
 * Resources in use, held by weak references; a background thread hands the collected ones back.
 */
class ActiveResourceMap {


    @JvmField
    var context: Any? = null
    @JvmField
    var helper: Any? = null
    @JvmField
    var params: Any? = null
    @JvmField
    var state: Any? = null

    constructor() {
        // A single background thread runs ReferenceCleaner against this
        // instance. helper is the ReferenceQueue, and context maps keys to the references
        // that activate and cleanup maintain.
        val executor: Executor = Executors.newSingleThreadExecutor(BackgroundThreadFactory(0))
        context = HashMap<Any?, Any?>()
        helper = ReferenceQueue<Any?>()
        params = executor
        executor.execute(ReferenceCleaner(this, 0))
    }

    /**
     * Registering a key again replaces its reference. The old reference loses its resource and is
     * cleared, so cleanup will not release that resource a second time.
     */
    @Synchronized
    fun activate(qu1: Key, ik1: ResourceResult) {
        val reference = ResourceReference(qu1, ik1, helper as ReferenceQueue<Any?>)
        val andSet: ResourceReference? = (context as HashMap<Key, ResourceReference>).put(qu1, reference)
        if (andSet != null) {
            andSet.resource = null
            andSet.clear()
        }
    }

    /**
     * The map entry is removed under the lock, but the release call runs outside it. A reference
     * that is not cacheable, or whose resource was already cleared by activate, is dropped without
     * a release.
     */
    fun cleanup(reference: ResourceReference) {
        val resource = synchronized(this) {
            (context as HashMap<Any?, Any?>).remove(reference.key)
            if (!reference.isCacheable) {
                return
            }
            reference.resource ?: return
        }
        val ik = ResourceResult(resource, true, false, reference.key, state as ReleaseListener)
        val listener = state as ReleaseListener
        val key = reference.key
        (listener as ResourceEngine).releaseResource(key, ik)
    }
}
