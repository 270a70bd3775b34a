package app.core

/** Map helpers over the project's pair class. */
object MapUtils {
    /** A mutable map of the given pairs in their order; a later pair wins a repeated key. */
    @JvmStatic
    fun <K> mutableMapFrom(vararg pairs: SelectedItem<K, Any?>): MutableMap<K, Any?> =
        pairs.associateTo(LinkedHashMap()) { it.first to it.second }
}
