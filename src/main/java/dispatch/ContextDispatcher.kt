package dispatch

import kotlinx.coroutines.Dispatchers

// The dispatcher that blocking reads of the app's stores run on.
object ContextDispatcher {
    val instance = Dispatchers.IO
}
