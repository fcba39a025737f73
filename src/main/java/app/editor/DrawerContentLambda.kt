/*
 * Builds the screen content as a lambda that the caller places in a slot, capturing the coroutine
 * scope, drawer state, context and picker launcher. remember keyed on drawerState keeps one menu
 * action until the drawer state changes, and the ComposeBinding around the launcher is likewise
 * made once per launcher. ScreenLambda results are cast to the exact slot types that Scaffold and
 * the app bar expect, which is why unchecked casts are suppressed.
 */
package app.editor

import android.content.Context
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.animation.core.DispatchingAction
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Menu
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.DrawerState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import com.itdragon.autoblur.R
import kotlinx.coroutines.CoroutineScope
import ui.sheet.ComposeBinding

/**
 * The home screen's main content: a top bar whose menu button opens the drawer (DispatchingAction
 * kind 9) with the share action (ScreenLambda kind 2), over the pick card (ScreenLambda kind 3).
 */
@OptIn(ExperimentalMaterial3Api::class)
@Suppress("UNCHECKED_CAST")
fun DrawerContentLambda(
    scope: CoroutineScope,
    drawerState: DrawerState,
    context: Context,
    launcher: ActivityResultLauncher<String>,
): @Composable () -> Unit = {
    Scaffold(
        topBar = {
            CenterAlignedTopAppBar(
                title = { Text(stringResource(R.string.app_name)) },
                navigationIcon = {
                    IconButton(onClick = remember(drawerState) { DispatchingAction(9, scope, drawerState) } as () -> Unit) {
                        // IconButton has no label of its own, so this icon's description is what
                        // accessibility services read for the menu button.
                        Icon(Icons.Rounded.Menu, stringResource(R.string.open_menu))
                    }
                },
                actions = ScreenLambda(context, 2) as @Composable RowScope.() -> Unit,
            )
        },
        content = ScreenLambda(remember(launcher) { ComposeBinding(launcher) }, 3) as @Composable (PaddingValues) -> Unit,
    )
}
