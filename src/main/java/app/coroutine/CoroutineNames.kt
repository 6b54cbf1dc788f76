package app.coroutine

import j7.b_2

object CoroutineNames {
    @JvmField
    val suspendName = b_2("kotlin.suspend")
}
