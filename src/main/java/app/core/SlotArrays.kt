package app.core

import android.util.SparseArray
import androidx.collection.ArrayMap
import androidx.collection.LongSparseArray
import java.util.ArrayList

/**
 * Four slots filled by variant: 8 a list and a text, 10 four int arrays, 17 two entry maps, a
 * sparse array and linked entries.
 */
class SlotArrays {


    @JvmField
    var context: Any? = null
    @JvmField
    var helper: Any? = null
    @JvmField
    var params: Any? = null
    @JvmField
    var state: Any? = null

    constructor(variant: Int) {
        when (variant) {
            8 -> {
                params = null
                context = ArrayList<Any?>()
                helper = null
                state = ""
            }
            10 -> {
                helper = IntArray(10)
                params = IntArray(10)
                context = IntArray(10)
                state = IntArray(10)
            }
            17 -> {
                params = ArrayMap<Any?, Any?>()
                context = SparseArray<Any?>()
                helper = LongSparseArray<Any?>()
                state = ArrayMap<Any?, Any?>()
            }
        }
    }
}
