package navcompose

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.State
import androidx.navigation.NavBackStackEntry
import androidx.navigation.compose.ComposeNavigator

/** NavHost's disposal of kind 1: every entry still visible in [state] ends its transition. */
class EntryDisposeResult(val kind: Int, val state: State<*>, val holder: ComposeNavigator) : DisposableEffectResult {
    override fun dispose() {
        @Suppress("UNCHECKED_CAST")
        (state.value as List<NavBackStackEntry>).forEach { holder.onTransitionComplete(it) }
    }
}

/** A disposal that does nothing. */
class NoOpDisposeResult : DisposableEffectResult {
    override fun dispose() {}
}
