/*
 * Holds one shared fully qualified name for kotlin.suspend as a static field.
 */
package app.coroutine

import kotlin.reflect.jvm.internal.impl.name.FqName

object CoroutineNames {
    @JvmField
    val suspendName = FqName("kotlin.suspend")
}
