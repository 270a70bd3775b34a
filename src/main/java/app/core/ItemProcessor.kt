/*
 * Returns item unchanged when deviceKeystore is empty; otherwise passes its first element to
 * CommonUtils.requireNull and then throws NullPointerException.
 */
package app.core

class ItemProcessor(
    private val deviceKeystore: List<*>,
    private val picker: ArrayList<Any?>,
) {
    suspend fun process(item: Any?): Any? {
        val iterator = deviceKeystore.iterator()
        if (!iterator.hasNext()) {
            return item
        }
        CommonUtils.requireNull(iterator.next())
        throw NullPointerException()
    }
}
