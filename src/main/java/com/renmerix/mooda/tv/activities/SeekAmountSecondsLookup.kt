package com.renmerix.mooda.tv.activities

import android.content.SharedPreferences
import kotlin.jvm.internal.Lambda

private class SeekAmountSecondsLookup(
    val preferences: SharedPreferences
) : Lambda<Int>(1), (Any?) -> Int {
    override fun invoke(key: Any?): Int {
        // Missing keys yield -1; a non-String key throws ClassCastException.
        return preferences.getInt(key as String, -1)
    }
}
