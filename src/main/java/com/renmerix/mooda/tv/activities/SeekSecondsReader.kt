/*
 * Reads an int preference by key, giving -1 when none is stored.
 */
package com.renmerix.mooda.tv.activities

import android.content.SharedPreferences

private class SeekSecondsReader(
    private val preferences: SharedPreferences,
) : Function1<String, Int> {
    override fun invoke(key: String): Int =
        preferences.getInt(key, -1)
}
