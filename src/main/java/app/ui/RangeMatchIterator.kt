/*
 * Splits input.text into the ranges between matches from input.matcher, one step ahead of the
 * caller, and ends with the tail after the last match. Example: "a,b" split on "," yields 0..0 and
 * then 2..2.
 */
package app.ui

class RangeMatchIterator(val input: RangeInput) : Iterator<IntRange> {
    var currentRange: IntRange? = null
    /**
     * -1 means compute on the next call, 1 that a range is ready, and 0 that iteration is
     * finished; a nextIndex of -1 marks that the tail has been yielded.
     */
    var state = -1
    var lastEnd = IoUtils.clamp(0, input.text.length)
    var nextIndex = lastEnd

    fun calculateNext() {
        val text = input.text
        if (nextIndex < 0) {
            state = 0
            currentRange = null
            return
        }
        if (nextIndex > text.length) {
            currentRange = lastEnd..text.lastIndex
            nextIndex = -1
        } else {
            val match = input.matcher.find(text, nextIndex)
            if (match == null) {
                currentRange = lastEnd..text.lastIndex
                nextIndex = -1
            } else {
                val start = match.first
                val length = match.second
                currentRange = lastEnd until start
                lastEnd = start + length
                // After an empty match the search starts one character later, so the same empty
                // match is not found again without end.
                nextIndex = lastEnd + if (length == 0) 1 else 0
            }
        }
        state = 1
    }

    override fun hasNext(): Boolean {
        if (state == -1) {
            calculateNext()
        }
        return state == 1
    }

    override fun next(): IntRange {
        if (state == -1) {
            calculateNext()
        }
        if (state == 0) {
            throw NoSuchElementException()
        }
        val range = currentRange!!
        currentRange = null
        state = -1
        return range
    }
}
