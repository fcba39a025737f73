package n6

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runBlocking

// kotlinx's runBlocking in the form the crash screen calls it.
object x {
    fun z(block: suspend CoroutineScope.() -> Unit) = runBlocking(block = block)
}
