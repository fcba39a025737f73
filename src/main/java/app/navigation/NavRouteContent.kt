/*
 * Draws the body of each navigation destination, one kind per route (home, editor, result,
 * settings), matching the kinds NavActionLambda registers. Each kind casts the captured
 * NavHostController and the Composer and changed flags passed by the navigation host. It builds
 * its screen's callbacks from NavCallbackLambda and NavActionLambda and caches them in composer
 * slots, so the same objects survive recomposition. When tracing is on, each body is bracketed by
 * a trace start and end.
 */
package app.navigation

import android.net.Uri
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontSynthesis
import androidx.compose.ui.text.font.FontWeight
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.editor.EditorScreen
import app.editor.HomeScreen
import app.editor.ResultScreen
import app.editor.SettingsScreen
import app.editor.runComposable

/**
 * captured holds the NavHostController; kind picks the route body and must be 0 to 3, since any
 * other kind draws nothing.
 */
class NavRouteContent(
    val captured: Any?,
    val kind: Int,
) : (Any?, Any?, Any?, Any?) -> Any? {

    /**
     * Parameters follow the composable content shape: p1 is never read, p2 is the back stack
     * entry, p3 the Composer and p4 the changed bit flags.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?, p3: Any?, p4: Any?): Any? {
        when (kind) {
            0 -> {
                val navController = captured as NavHostController
                val composer = p3 as Composer
                val changed = p4 as Int
                if (isTraceInProgress()) {
                    traceEventStart(
                        2115756300, changed, -1,
                        "com.example.autoblur.navigation.AutoBlurNavGraph.<anonymous>.<anonymous>.<anonymous> (AutoBlurNavGraph.kt:23)",
                    )
                }
                // A remembered callback is rebuilt only when the NavHostController instance
                // differs from the one seen last time, or when the slot is still empty on first
                // composition; otherwise the cached object is reused, so HomeScreen gets stable
                // arguments.
                val imageChanged = composer.changedInstance(navController)
                var onImageSelected = composer.rememberedValue()
                if (imageChanged || onImageSelected === Composer.Empty) {
                    onImageSelected = NavActionLambda(navController, 2)
                    composer.updateRememberedValue(onImageSelected)
                }
                val onImageSelectedAction = onImageSelected as (String) -> Unit
                // Slots are read in call order, so this second rememberedValue call must stay
                // after the first; reordering them would hand each callback the other's cached
                // object.
                val settingsChanged = composer.changedInstance(navController)
                var onOpenSettings = composer.rememberedValue()
                if (settingsChanged || onOpenSettings === Composer.Empty) {
                    onOpenSettings = NavCallbackLambda(navController, 2)
                    composer.updateRememberedValue(onOpenSettings)
                }
                // On home, choosing an image goes through NavActionLambda's String branch to the
                // editor route, and the settings callback navigates to settings.
                runComposable(Unit, composer, 0) { HomeScreen(onOpenSettings as () -> Unit, onImageSelectedAction as (Any?) -> Unit) }
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
                return Unit
            }
            1 -> {
                val navController = captured as NavHostController
                val backStackEntry = p2 as NavBackStackEntry
                val composer = p3 as Composer
                val changed = p4 as Int
                if (isTraceInProgress()) {
                    traceEventStart(
                        2087900725, changed, -1,
                        "com.example.autoblur.navigation.AutoBlurNavGraph.<anonymous>.<anonymous>.<anonymous> (AutoBlurNavGraph.kt:37)",
                    )
                }
                // A missing argument bundle or key yields an empty string rather than null, so
                // EditorScreen always gets a String.
                val imageUri = backStackEntry.arguments?.getString("imageUri") ?: ""
                val backChanged = composer.changedInstance(navController)
                var onBack = composer.rememberedValue()
                if (backChanged || onBack === Composer.Empty) {
                    onBack = NavCallbackLambda(navController, 3)
                    composer.updateRememberedValue(onBack)
                }
                val onBackAction = onBack as () -> Unit
                // This is the second slot in this body; keep it after onBack for the same
                // call-order reason as on home.
                val savedChanged = composer.changedInstance(navController)
                var onNavigateToResult = composer.rememberedValue()
                if (savedChanged || onNavigateToResult === Composer.Empty) {
                    onNavigateToResult = NavActionLambda(navController, 1)
                    composer.updateRememberedValue(onNavigateToResult)
                }
                // Back pops one entry; a saved Uri is sent through NavActionLambda kind 1 to the
                // result route.
                runComposable(Unit, composer, 0) {
                    EditorScreen(imageUri, onBackAction, onNavigateToResult as (Uri) -> Unit)
                }
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
                return Unit
            }
            2 -> {
                val navController = captured as NavHostController
                val backStackEntry = p2 as NavBackStackEntry
                val composer = p3 as Composer
                val changed = p4 as Int
                if (isTraceInProgress()) {
                    traceEventStart(
                        1955576980, changed, -1,
                        "com.example.autoblur.navigation.AutoBlurNavGraph.<anonymous>.<anonymous>.<anonymous> (AutoBlurNavGraph.kt:54)",
                    )
                }
                // Unlike the editor, a missing savedUri stays null and is passed to ResultScreen
                // as is.
                val savedUri = backStackEntry.arguments?.getString("savedUri")
                val homeChanged = composer.changedInstance(navController)
                var onBackToHome = composer.rememberedValue()
                if (homeChanged || onBackToHome === Composer.Empty) {
                    // Kind 0 pops back to the newest home entry, so the editor below the result is
                    // removed too; with no home on the stack it does nothing.
                    onBackToHome = NavCallbackLambda(navController, 0)
                    composer.updateRememberedValue(onBackToHome)
                }
                runComposable(Unit, composer, 0) { ResultScreen(savedUri, onBackToHome as () -> Unit) }
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
                return Unit
            }
            3 -> {
                val navController = captured as NavHostController
                val composer = p3 as Composer
                val changed = p4 as Int
                if (isTraceInProgress()) {
                    traceEventStart(
                        1823253235, changed, -1,
                        "com.example.autoblur.navigation.AutoBlurNavGraph.<anonymous>.<anonymous>.<anonymous> (AutoBlurNavGraph.kt:67)",
                    )
                }
                val backChanged = composer.changedInstance(navController)
                var onNavigateBack = composer.rememberedValue()
                if (backChanged || onNavigateBack === Composer.Empty) {
                    // Kind 1 pops a single entry, returning to whichever screen opened settings.
                    onNavigateBack = NavCallbackLambda(navController, 1)
                    composer.updateRememberedValue(onNavigateBack)
                }
                runComposable(Unit, composer, 0) { SettingsScreen(onNavigateBack as () -> Unit) }
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
                return Unit
            }
        }
        // The other kind called an internal of Compose text with no public counterpart.
        return Unit
    }
}
