/*
 * Shows a crash screen that first runs an AdLogJob to completion on the composing thread, then
 * draws a surface-coloured Scaffold whose body gets the context and both callbacks.
 */
package app.editor

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import app.ads.AdLogJob
import kotlinx.coroutines.runBlocking

@Composable
internal fun CrashScreen(onRestartApp: () -> Unit, onUpdateApp: () -> Unit){
    val context = LocalContext.current
    // Runs the context-bound coroutine block
    runBlocking(block = AdLogJob(context, null, 4))
    // The body gets the update callback before the restart callback, the reverse of this
    // function's parameter order.
    Scaffold(
        containerColor = MaterialTheme.colorScheme.surface,
        content = androidx.compose.material3.carousel.DispatchingSlot(context, onUpdateApp, onRestartApp, 1) as @Composable (androidx.compose.foundation.layout.PaddingValues) -> Unit
    )
}
