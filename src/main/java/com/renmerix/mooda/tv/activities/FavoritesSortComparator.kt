/*
 * Orders channels by where their stream ids appear in the given list, so a favourites order can be
 * applied by sorting.
 */
package com.renmerix.mooda.tv.activities

import app.core.AppUtils2
import app.core.Channel2
import java.util.Comparator

internal class FavoritesSortComparator<T>(private val order : List<Int>) : Comparator<Channel2>
{
    override fun compare(first: Channel2, second: Channel2): Int {
        // Each channel's rank is its index in order, and indexOf gives -1 for an id that is not in
        // the list.
        return AppUtils2.nullSafeCompare(order.indexOf(first.getStreamId()), order.indexOf(second.getStreamId()))
    }
}
