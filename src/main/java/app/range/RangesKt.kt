/*
 * Int and Long clamping helpers, plus the downTo and until range builders.
 */
package app.range

fun Int.coerceIn(minimumValue: Int, maximumValue: Int): Int {
    // Rejects an empty range before clamping; for example, 5.coerceIn(0, 3) gives 3.
    if (minimumValue > maximumValue) throw IllegalArgumentException("Cannot coerce value to an empty range: maximum $maximumValue is less than minimum $minimumValue.")
    if (this < minimumValue) return minimumValue
    if (this > maximumValue) return maximumValue
    return this
}

infix fun Int.downTo(to: Int): IntProgression {
    // Step -1, so 5 downTo 3 yields 5, 4, 3, and 3 downTo 5 is empty.
    return IntProgression.fromClosedRange(this, to, -1)
}

infix fun Int.until(to: Int): IntRange {
    // to - 1 would overflow at Int.MIN_VALUE, so an empty range is returned instead; 0 until 3 is
    // 0..2.
    if (to <= Int.MIN_VALUE) return IntRange.EMPTY
    return IntRange(this, to - 1)
}

fun Int.coerceAtLeast(minimumValue: Int): Int {
    return if (this < minimumValue) minimumValue else this
}

fun Long.coerceAtLeast(minimumValue: Long): Long {
    return if (this < minimumValue) minimumValue else this
}

fun Int.coerceAtMost(maximumValue: Int): Int {
    return if (this > maximumValue) maximumValue else this
}

inline fun Long.coerceAtMost(maximumValue: Long): Long {
    return if (this > maximumValue) maximumValue else this
}
