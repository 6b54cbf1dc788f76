package app.random

import kotlin.random.Random

/**
 * Open so subclasses can override createRandom with another generator.
 */
open class RandomProvider : RandomSource() {
    override fun createRandom(): Random = DefaultRandom()
}
