/*
 * Groups a set of list runtime classes with a native planner that returns an int array.
 */
package com.renmerix.mooda.tv.utils

import java.util.LinkedList

object NativeChannelScreen02A {
    // Runtime classes of the standard list implementations
    val supportedTypes = setOf(
        mutableListOf<Int>()::class.java,
        LinkedList<Int>()::class.java,
        emptyList<Int>()::class.java,
        listOf(0)::class.java,
        listOf(0, 1)::class.java,
    )

    /**
     * Primitive parameters cannot be null, so the two Boolean flags mark whether the category name
     * and playingId hold real values.
     */
    external fun planNative(
        ids: IntArray,
        typeTokens: IntArray,
        guideTypeToken: Int,
        lowerCategoryName: CharArray,
        categoryPresent: Boolean,
        playingId: Int,
        playingPresent: Boolean,
    ): IntArray
}
