package app.editor

import androidx.compose.material3.DrawerState
import kotlinx.coroutines.CoroutineScope

internal class DrawerToggleAction(
    val drawerState: DrawerState,
    val kind: Int
) : suspend (CoroutineScope) -> Unit {
    // The compiled call's continuation slot (always null) is not kept.
    constructor(drawerState: DrawerState, continuation: Any?, kind: Int) : this(drawerState, kind)

    // kind 0 closes the drawer, any other value opens it
    override suspend fun invoke(scope: CoroutineScope) {
        // close() and open() suspend until the drawer animation ends, so invoke returns only after
        // the drawer settles.
        when (kind) {
            0 -> drawerState.close()
            else -> drawerState.open()
        }
    }
}
