/*
 * Iterates an arithmetic sequence from first toward last; with step 1, 1 to 3 yields 1, 2, 3.
 */
package app.range

class IntRangeIterator(first: Int, private val last: Int, private val step: Int) : IntIterator() {
    private var hasNext: Boolean = if (step > 0) first <= last else first >= last
    private var next: Int = if (hasNext) first else last

    override fun hasNext(): Boolean = hasNext

    override fun nextInt(): Int {
        val value = next
        // Reaching last clears hasNext; an empty range starts at last with hasNext false, so
        // nextInt throws.
        if (value == last) {
            if (!hasNext) throw NoSuchElementException()
            hasNext = false
        }
        else {
            next += step
        }
        return value
    }
}
