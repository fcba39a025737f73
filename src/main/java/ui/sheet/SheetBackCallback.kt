/*
 * Drives a sheet's predictive back gesture from system back events, keeping one SheetBackState in
 * the shared stateHolder. A start creates a fresh state, progress events are forwarded to its
 * gesture controller, and a press or cancel ends it.
 */
package ui.sheet

import androidx.activity.BackEventCompat
import androidx.activity.OnBackPressedCallback
import androidx.compose.runtime.State
import kotlinx.coroutines.CoroutineScope
import kotlin.jvm.internal.Ref

/**
 * Back callback that forwards back events to the [SheetBackState] kept in [stateHolder].
 */
class SheetBackCallback(
    enabled: Boolean,
    val stateHolder: Ref.ObjectRef<SheetBackState?>,
    val scope: CoroutineScope,
    val uiState: State<*>,
) : OnBackPressedCallback(enabled) {

    override fun handleOnBackStarted(backEvent: BackEventCompat) {
        super.handleOnBackStarted(backEvent)
        // Release old state handlers
        stateHolder.element?.releaseSavedState()
        stateHolder.element = SheetBackState(
            scope = scope,
            hasCompletedStartedEvent = true,
            currentScaffoldState = uiState.value as Function2<*, *, *>,
        )
    }

    override fun handleOnBackProgressed(backEvent: BackEventCompat) {
        super.handleOnBackProgressed(backEvent)
        stateHolder.element?.sheetGestureController?.onBackProgressed(backEvent)
    }

    override fun handleOnBackPressed() {
        // Drop a leftover state that was not created by a started gesture
        stateHolder.element?.let {
            // A state left by a cancel has the flag cleared, so a later press without a new start
            // replaces it instead of reusing it.
            if (!it.hasCompletedStartedEvent) {
                it.releaseSavedState()
                stateHolder.element = null
            }
        }
        // Initialize new state if needed
        if (stateHolder.element == null) {
            stateHolder.element = SheetBackState(
                scope = scope,
                hasCompletedStartedEvent = false,
                currentScaffoldState = uiState.value as Function2<*, *, *>,
            )
        }
        // The press is forwarded as a completed back with no event; if the state has no gesture
        // controller, nothing happens.
        stateHolder.element?.sheetGestureController?.onBackInvoked(false, null)
        stateHolder.element?.let {
            // Clearing the flag marks the gesture as finished, so the next press or start treats
            // this state as leftover.
            it.hasCompletedStartedEvent = false
        }
    }

    override fun handleOnBackCancelled() {
        stateHolder.element?.releaseSavedState()
        stateHolder.element?.let { it.hasCompletedStartedEvent = false }
    }
}
