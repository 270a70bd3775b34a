package app.core

import org.json.JSONObject

/**
 * Reads JSON values into numbered slots, keeping each slot's failure beside it.
 */
class JsonSlotReader {


    @JvmField
    var context: Any? = null
    @JvmField
    var helper: Any? = null
    @JvmField
    var params: Any? = null
    @JvmField
    var state: Any? = null

    constructor() {
        params = arrayOfNulls<String>(27)
        context = arrayOfNulls<Exception>(27)
        helper = BooleanArray(10)
        state = LongArray(6)
    }

    /**
     * Slot i is always reset to "". The integral flag is stored at i1 + 5 in helper. Only Int or
     * Long values are written to state[i1], so a Double or a String leaves the previous long in
     * place. A failed lookup is recorded in context[i] and does not propagate.
     */
    fun parseNumber(i: Int, i1: Int, obj: JSONObject, s: String) {
        try {
            val value: Any = obj.get(s)
            (params as Array<String?>)[i] = ""
            val jArr: BooleanArray = helper as BooleanArray
            val i2: Int = i1 + 5
            val z: Boolean = value is Int || value is Long
            jArr[i2] = z
            if (z) {
                val jArr1: LongArray = state as LongArray
                jArr1[i1] = (value as Number).toLong()
            }
        } catch (e: Exception) {
            (context as Array<Exception?>)[i] = e
        }
    }

    /**
     * A failure from the producer is stored in context[i] and leaves params[i] unchanged.
     */
    fun runSlot(i: Int, producer: () -> Any?) {
        try {
            (params as Array<Any?>)[i] = producer.invoke()
        } catch (e: Exception) {
            (context as Array<Exception?>)[i] = e
        }
    }
}
