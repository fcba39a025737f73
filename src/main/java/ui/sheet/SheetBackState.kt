package ui.sheet

import androidx.activity.BackEventCompat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.launch

/**
 * One back gesture of [SheetBackCallback]: the back handler (currentScaffoldState, a
 * suspend (Flow<BackEventCompat>) -> Unit) runs in [scope] and collects the events sent here.
 */
class SheetBackState(
    scope: CoroutineScope,
    var hasCompletedStartedEvent: Boolean,
    currentScaffoldState: Function2<*, *, *>,
) {
    val sheetGestureController = SheetGestureController()

    @Suppress("UNCHECKED_CAST")
    private val job = scope.launch {
        (currentScaffoldState as suspend (Flow<BackEventCompat>) -> Unit)(sheetGestureController.events.consumeAsFlow())
    }

    /** Drops the events not yet collected and stops the handler. */
    fun releaseSavedState() {
        sheetGestureController.events.cancel(CancellationException("onBack cancelled"))
        job.cancel()
    }
}

/** The event channel of one back gesture. */
class SheetGestureController {
    val events = Channel<BackEventCompat>(Channel.BUFFERED)

    fun onBackProgressed(backEvent: BackEventCompat) = events.trySend(backEvent)

    /** Ends the event flow, so the handler completes normally. */
    fun onBackInvoked(cancelled: Boolean, cause: Throwable?) = events.close(cause)
}
