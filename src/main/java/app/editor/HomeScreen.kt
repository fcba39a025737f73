/*
 * Builds the home screen as a modal navigation drawer that starts closed. HomeScreen remembers one
 * coroutine scope and one drawer state and hands both to the drawer content and the main content,
 * so either side can act on the same drawer. The main content also gets an image picker launcher.
 * HomeDrawerContent draws the drawer sheet with the settings action.
 */
package app.editor

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.ModalDrawerSheet
import androidx.compose.material3.ModalNavigationDrawer
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.ColumnScope

@Composable
internal fun HomeDrawerContent(onSettingsClick: () -> Unit){
    ModalDrawerSheet(
        modifier = Modifier.fillMaxWidth(0.8f),
        content = ScreenLambda(onSettingsClick, 4) as @Composable ColumnScope.() -> Unit
    )
}

@Composable
internal fun HomeScreen(onSettingsClick: () -> Unit, onImageSelected: (Any?) -> Unit){
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val drawerState = rememberDrawerState(initialValue = DrawerValue.Closed)
    // GetContent gives the chosen item's Uri, or null if the user cancels, and ImagePickedCallback
    // passes it on to onImageSelected.
    val imageSelectionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.GetContent(),
        androidx.compose.runtime.snapshots.ImagePickedCallback(onImageSelected, 3)
    )
    ModalNavigationDrawer(
        drawerContent = androidx.compose.foundation.lazy.staggeredgrid.homeDrawerContent(scope, drawerState, onSettingsClick, 4),
        drawerState = drawerState,
        content = DrawerContentLambda(scope, drawerState, context, imageSelectionLauncher)
    )
}
