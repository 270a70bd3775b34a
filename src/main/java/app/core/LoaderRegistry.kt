package app.core

import java.util.ArrayList
import java.util.HashSet

/**
 * Builds model loaders from the registered bindings (model class, data class, factory).
 */
class LoaderRegistry {

    companion object {

        @JvmField
        val DEFAULT_FACTORY = LoaderFactory(3)

        @JvmField
        val EMPTY_LOADER = EmptyLoader(2)

        @JvmField
        val SECONDARY_FACTORY = LoaderFactory(13)
    }

    // The registered bindings, in registration order.
    @JvmField
    var entries: ArrayList<ClassBinding> = ArrayList()
    // The bindings being built right now.
    @JvmField
    var alreadyUsed: HashSet<ClassBinding> = HashSet()
    @JvmField
    var pool: Any? = null
    @JvmField
    var factory: Any? = null

    /**
     * Returns each matching data class once, in registration order.
     */
    fun dataClassesFor(c: Class<*>): ArrayList<Class<*>> {
        synchronized(this) {
            val arrayList = ArrayList<Class<*>>()
            for (entry in entries) {
                val cls = entry.valueClass
                if (!arrayList.contains(cls) && entry.keyClass.isAssignableFrom(c)) {
                    arrayList.add(cls)
                }
            }
            return arrayList
        }
    }

    fun buildFor(entry: ClassBinding): ModelLoader {
        return entry.converter.resolve(this)
    }

    /**
     * alreadyUsed holds the bindings that are being built right now. A factory that asks for the same
     * model type again skips its own binding, which stops infinite recursion. If a build throws,
     * the whole set is cleared so that no binding stays blocked after the failure.
     */
    fun buildAll(cls: Class<*>): ArrayList<ModelLoader> {
        synchronized(this) {
            return try {
                val arrayList = ArrayList<ModelLoader>()
                for (entry in entries) {
                    if (alreadyUsed.contains(entry) || !entry.keyClass.isAssignableFrom(cls)) {
                        continue
                    }
                    alreadyUsed.add(entry)
                    arrayList.add(entry.converter.resolve(this))
                    alreadyUsed.remove(entry)
                }
                arrayList
            } catch (th: Throwable) {
                alreadyUsed.clear()
                throw th
            }
        }
    }

    /**
     * A binding is skipped while it is already being built higher up the stack. Several matches
     * are merged into one CompositeLoader, and a single match is returned as it is.
     */
    fun buildLoader(c: Class<*>, c1: Class<*>): ModelLoader {
        synchronized(this) {
            try {
                var skipped = false
                val arrayList = ArrayList<ModelLoader>()
                for (entry in entries) {
                    if (alreadyUsed.contains(entry)) {
                        skipped = true
                        continue
                    }
                    if (entry.keyClass.isAssignableFrom(c) && entry.valueClass.isAssignableFrom(c1)) {
                        alreadyUsed.add(entry)
                        arrayList.add(buildFor(entry))
                        alreadyUsed.remove(entry)
                    }
                }
                if (arrayList.size > 1) {
                    return CompositeLoader(
                        2,
                        arrayList,
                        pool
                    )
                }
                if (arrayList.size == 1) {
                    return arrayList[0]
                }
                // An error is raised only when nothing matched and nothing was skipped. If the
                // only matches were in progress, the empty loader is returned instead.
                if (!skipped) {
                    throw MissingLoaderException(
                        "Failed to find any ModelLoaders for model: " + c.toString() + " and data: " + c1.toString()
                    )
                }
                return EMPTY_LOADER
            } catch (th: Throwable) {
                alreadyUsed.clear()
                throw th
            }
        }
    }
}
