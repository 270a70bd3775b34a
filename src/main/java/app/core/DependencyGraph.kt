package app.core

import androidx.collection.ArrayMap
import androidx.core.util.Pools
import java.util.ArrayList
import java.util.HashSet

/**
 * Nodes and their dependencies, listed in dependency order by visit.
 */
class DependencyGraph {


    @JvmField
    var context: Any? = null
    @JvmField
    var helper: Any? = null
    @JvmField
    var params: Any? = null
    @JvmField
    var state: Any? = null

    constructor() {
        params = Pools.SimplePool<Any?>(10)
        context = ArrayMap<Any?, Any?>()
        helper = ArrayList<Any?>()
        state = HashSet<Any?>()
    }

    /**
     * Depth-first post-order: an id is appended to arrayList only after all of its dependencies.
     * hashSet holds the ids on the current path, so meeting one of them again means a cycle.
     */
    fun visit(
        obj: Any?,
        arrayList: ArrayList<Any?>,
        hashSet: HashSet<Any?>
    ) {
        if (!arrayList.contains(obj)) {
            if (hashSet.contains(obj)) {
                throw RuntimeException("This graph contains cyclic dependencies")
            }
            hashSet.add(obj)
            val arrayList2: ArrayList<Any?>? =
                (context as ArrayMap<Any?, Any?>).getOrDefault(obj, null) as ArrayList<Any?>?
            if (arrayList2 != null) {
                val size = arrayList2.size
                for (i in 0 until size) {
                    visit(arrayList2[i], arrayList, hashSet)
                }
            }
            hashSet.remove(obj)
            arrayList.add(obj)
        }
    }
}
