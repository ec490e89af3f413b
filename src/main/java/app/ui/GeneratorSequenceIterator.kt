/*
 * Yields an endless, lazily computed sequence. It starts from a random value, and each later value
 * is generator.nextFunction applied to the one before.
 */
package app.ui

import kotlin.random.Random
import kotlin.random.asJavaRandom

class GeneratorSequenceIterator<T : Any>(val generator: SequenceGenerator) : Iterator<T> {
    var current: Any? = null
    /**
     * -2 before the first value, -1 after next() has taken a value, and 1 when current is ready.
     * computeNext always sets 1, so hasNext returns true on every call.
     */
    var state = -2

    fun computeNext() {
        current = if (state == -2) {
            // Initial element: a random value of at least 65536
            Random.Default.asJavaRandom().nextInt(2147418112) + 65536
        } else {
            generator.nextFunction.next(current!!)
        }
        state = 1
    }

    override fun hasNext(): Boolean {
        if (state < 0) {
            computeNext()
        }
        return state == 1
    }

    override fun next(): T {
        if (state < 0) {
            computeNext()
        }
        if (state == 0) {
            throw NoSuchElementException()
        }
        val nextValue = current!!
        state = -1
        @Suppress("UNCHECKED_CAST")
        return nextValue as T
    }
}
