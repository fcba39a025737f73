package ui.toolbar

import android.text.Spannable
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ButtonKt
import androidx.compose.material3.IconButtonKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.runtime.internal.ComposableLambdaKt
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.platform.extensions.SpannableExtensions_androidKt
import app.editor.ButtonLambda
import app.editor.ScreenLambda
import norvora.EditorState
import norvora.FaceEffectViewModel
import icons.IconContentLambda
import theme.Dimens

/**
 * Kind 0 forwards its three arguments to the spannable extension. Any other kind composes the
 * editor toolbar's icon button and button from the view model and state.
 */
class EditorLambda(
    val kind: Int,
    val first: Any?,
    val second: Any?,
) : (Any?, Any?, Any?) -> Any? {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        when (kind) {
            0 -> return SpannableExtensions_androidKt.a(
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
                // The body runs unless (changed and 0x11) equals 16. Otherwise skipToGroupEnd
                // keeps the previously emitted content.
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    if (isTraceInProgress()) {
                        traceEventStart(
                            801413674, changed, -1,
                            "com.example.autoblur.ui.screens.EditorScreen.<anonymous>.<anonymous> (EditorScreen.kt:225)",
                        )
                    }
                    // The handler is rebuilt only when the view model instance changes or the slot
                    // is still empty. This keeps the same lambda across recompositions.
                    val iconClickChanged = composer.changedInstance(viewModel)
                    var onIconClick = composer.rememberedValue()
                    if (iconClickChanged || onIconClick === Composer.Empty) {
                        onIconClick = ScreenLambda(viewModel, 0)
                        composer.updateRememberedValue(onIconClick)
                    }
                    // Enabled only when idle and an original bitmap is loaded
                    IconButtonKt.IconButton(
                        onIconClick as () -> Unit,
                        null,
                        !(state.value as EditorState).isProcessing && !(state.value as EditorState).isResetting &&
                            (state.value as EditorState).originalBitmap != null,
                        null,
                        null,
                        null,
                        ComposableLambdaKt.rememberComposableLambda(
                            -1353503924, true, IconContentLambda(state, 1), composer, 54,
                        ),
                        composer,
                        1572864,
                        58,
                    )
                    val buttonClickChanged = composer.changedInstance(viewModel)
                    var onButtonClick = composer.rememberedValue()
                    if (buttonClickChanged || onButtonClick === Composer.Empty) {
                        onButtonClick = ScreenLambda(viewModel, 1)
                        composer.updateRememberedValue(onButtonClick)
                    }
                    // The enabled rule repeats the icon button's rule: not processing, not
                    // resetting, and an original bitmap loaded. Change both together.
                    ButtonKt.Button(
                        onButtonClick as () -> Unit,
                        Modifier.padding(end = Dimens.buttonEndPadding),
                        !(state.value as EditorState).isProcessing && !(state.value as EditorState).isResetting &&
                            (state.value as EditorState).originalBitmap != null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        ComposableLambdaKt.rememberComposableLambda(
                            -746079174, true, ButtonLambda(state, 1), composer, 54,
                        ),
                        composer,
                        805306368,
                        504,
                    )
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
