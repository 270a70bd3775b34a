package app.core

/**
 * Array helpers of the Kotlin standard library (ArraysKt and the hex extensions) under the name the
 * callers use. Long arrays are written as their decimal values joined by ",".
 */
object ArrayIndexFinder {
    @JvmStatic
    fun asList(array: IntArray): List<Int> = array.asList()

    /** Each byte through transform, with no separator, e.g. a digest as hex. */
    @JvmStatic
    fun joinToString(bytes: ByteArray, transform: (Byte) -> Any?): String =
        bytes.joinToString("") { transform(it).toString() }

    @JvmStatic
    fun joinToString(values: Array<out String?>, separator: CharSequence, transform: ((String?) -> Any?)? = null): String =
        values.joinToString(separator) { transform?.invoke(it)?.toString() ?: it.toString() }

    @JvmStatic
    fun toHexString(bytes: ByteArray, transform: (Byte) -> Any?): String = joinToString(bytes, transform)

    @JvmStatic
    fun encodeHex(bytes: ByteArray, transform: (Byte) -> Any?): String = joinToString(bytes, transform)

    @OptIn(ExperimentalStdlibApi::class)
    @JvmStatic
    fun json(bytes: ByteArray, format: HexFormat): String = bytes.toHexString(format)

    /** The prefix, postfix and mask arguments of the callers' calls keep their defaults. */
    @JvmStatic
    fun join(array: LongArray, prefix: CharSequence?, postfix: CharSequence?, mask: Int): String =
        array.joinToString(",", prefix ?: "", postfix ?: "")

    @JvmStatic
    fun encodeLongArray(array: LongArray, prefix: CharSequence?, postfix: CharSequence?, mask: Int): String =
        join(array, prefix, postfix, mask)

    @JvmStatic
    fun format(array: LongArray, prefix: CharSequence?, postfix: CharSequence?, mask: Int): String =
        join(array, prefix, postfix, mask)

    /** Overwrites key material with zeros. */
    @JvmStatic
    fun wipe(bytes: ByteArray) = bytes.fill(0)
}
