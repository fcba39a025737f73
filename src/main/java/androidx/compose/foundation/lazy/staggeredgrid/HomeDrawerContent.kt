package androidx.compose.foundation.lazy.staggeredgrid

import androidx.compose.material3.DrawerState
import androidx.compose.runtime.Composable
import app.editor.DrawerToggleAction
import app.editor.HomeDrawerContent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** The home drawer's content (kind 4): its settings item closes the drawer and opens settings. */
@Suppress("UNUSED_PARAMETER")
fun homeDrawerContent(scope: CoroutineScope, drawerState: DrawerState, onSettingsClick: () -> Unit, kind: Int): @Composable () -> Unit = {
    HomeDrawerContent {
        scope.launch(block = DrawerToggleAction(drawerState, 0))
        onSettingsClick()
    }
}
