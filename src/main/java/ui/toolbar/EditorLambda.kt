/*
 * Serves two jobs chosen by kind: kind 0 forwards its two captured values and three arguments to
 * setTypefaceSpan and returns its result, and any other kind is the composable content of an
 * editor toolbar row. The row holds a delete icon button and an export button. Both are enabled by
 * the same EditorState test and wired to FaceEffectViewModel actions that are cached in composer
 * slots.
 */
package ui.toolbar

import android.text.Spannable
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.material3.Icon
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.SpanStyle
import app.editor.runComposable
import app.editor.ScreenLambda
import norvora.EditorState
import norvora.FaceEffectViewModel
import common.AppDimens
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.itdragon.autoblur.R

class EditorLambda(
    val kind: Int,
    val first: Any?,
    val second: Any?,
) : (Any?, Any?, Any?) -> Any? {

    /**
     * Compose calls the row kind with p1 as the RowScope, p2 as the Composer and p3 as the changed
     * flags; kind 0 reads its arguments as a SpanStyle and two nullable Ints.
     */
    @OptIn(androidx.compose.runtime.InternalComposeApi::class)
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        when (kind) {
            0 -> return setTypefaceSpan(
                first as Spannable?,
                second as Function4<*, *, *, *, *>?,
                p1 as SpanStyle?,
                p2 as Int?,
                p3 as Int?,
            )
            else -> {
                val viewModel = first as FaceEffectViewModel
                val state = second as State<*>
                val composer = p2 as Composer
                val changed = p3 as Int
                // The low bits of changed decide whether the row can be skipped: changed 16 masks
                // to 16, making the first flag false so the composer may skip, while 17 masks to
                // 17 and forces a run.
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    if (isTraceInProgress()) {
                        traceEventStart(
                            801413674, changed, -1,
                            "com.example.autoblur.ui.screens.EditorScreen.<anonymous>.<anonymous> (EditorScreen.kt:225)",
                        )
                    }
                    // Callbacks are rebuilt only when the view model instance changes, so the
                    // buttons keep the same lambda across recompositions.
                    val iconClickChanged = composer.changedInstance(viewModel)
                    var onIconClick = composer.rememberedValue()
                    if (iconClickChanged || onIconClick === Composer.Empty) {
                        onIconClick = { viewModel.deleteSelectedFace() }
                        composer.updateRememberedValue(onIconClick)
                    }
                    // Enabled only when idle and an original bitmap is loaded
                    runComposable(p1 as RowScope, composer, 0) {
                        IconButton(
                        onIconClick as () -> Unit,
                        enabled = !(state.value as EditorState).isProcessing && !(state.value as EditorState).isResetting &&
                            (state.value as EditorState).originalBitmap != null,
                        ) { Icon(Icons.Default.Delete, stringResource(R.string.delete_target)) }
                    }
                    // This is the second slot in this group; it must stay after the delete
                    // callback because remembered slots are matched by call order.
                    val buttonClickChanged = composer.changedInstance(viewModel)
                    var onButtonClick = composer.rememberedValue()
                    if (buttonClickChanged || onButtonClick === Composer.Empty) {
                        onButtonClick = { viewModel.exportImage() }
                        composer.updateRememberedValue(onButtonClick)
                    }
                    runComposable(p1 as RowScope, composer, 0) {
                        // state.value is read during composition, so a change in processing,
                        // resetting or the loaded bitmap recomposes the row and re-evaluates both
                        // enabled flags.
                        Button(
                        onButtonClick as () -> Unit,
                        Modifier.padding(end = AppDimens.buttonEndPadding),
                        !(state.value as EditorState).isProcessing && !(state.value as EditorState).isResetting &&
                            (state.value as EditorState).originalBitmap != null,
                        content = ScreenLambda(state, 1) as @Composable RowScope.() -> Unit,
                        )
                    }
                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
        }
    }
}
