package app.editor

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.heightIn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import app.common.BlurType
import app.common.MosaicPalette
import app.common.MosaicStyle
import norvora.EditorState
import norvora.FaceEffectViewModel
import ui.sheet.EditorCallbacksState

/**
 * Holds the state holders and the view model behind the editor's control panel.
 */
internal class EditorSheetContent(
    private val maxHeight: Dp,
    private val viewModel: FaceEffectViewModel,
    private val uiState: androidx.compose.runtime.State<EditorState>,
    private val callbacks: EditorCallbacksState,
    private val topBar: androidx.compose.runtime.State<BlurType>,
    private val sheetOffset: androidx.compose.runtime.State<Float>,
    private val bottomBar: androidx.compose.runtime.State<MosaicPalette>,
    private val snackbar: androidx.compose.runtime.State<MosaicStyle>
) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        // The panel is capped at maxHeight, so its contents never push it taller than that.
        Column(
            modifier = Modifier.heightIn(max = maxHeight),
            Arrangement.Top,
            androidx.compose.ui.Alignment.Start
        ) {
            // Each .value read here subscribes this composition, so the panel redraws when any of
            // these states changes. Every change goes back through EditorCallbacks to viewModel
            // instead of being kept locally.
            EditorControlPanel(
                activeEffect = topBar.value,
                onSelectEffect = { EditorCallbacks.onSelectEffect(viewModel, it) },
                fillRatio = sheetOffset.value,
                onFillRatioChange = { EditorCallbacks.onFillRatioChange(viewModel, it) },
                brushWidth = bottomBar.value,
                onBrushWidthChange = { EditorCallbacks.onBrushWidthChange(viewModel, it) },
                cornerRadius = snackbar.value,
                onCornerRadiusChange = { EditorCallbacks.onCornerRadiusChange(viewModel, it) },
                showSheet = androidx.compose.animation.core.h_2(17, uiState, viewModel),
                onShowSheetChange = ShowSheetChangeAction(uiState, viewModel),
                items = uiState.value.items,
                onAddEffect = { EditorCallbackBindings.onAddEffect(callbacks) },
                onUndo = { EditorCallbacks.onUndo(viewModel) },
                onDeleteBox = { EditorCallbacks.onDeleteBox(viewModel) }
            )
        }
    }
}
