/*
 * Lays out the editor's bottom-sheet control panel in a column capped at maxHeight. Each current
 * selection is read from a Compose State and each change is routed back through EditorCallbacks,
 * EditorCallbackBindings or an action object. topBar, sheetOffset, bottomBar and snackbar hold the
 * selected BlurType, an intensity Float, a MosaicPalette and a MosaicStyle. Reading their .value
 * inside invoke subscribes the composition to them, so a change in any one recomposes the panel.
 * The class keeps no state of its own: the view model and callbacks hold it.
 */
package app.editor

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.heightIn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import common.BlurType
import c5.MosaicPalette
import c5.MosaicStyle
import norvora.EditorState
import norvora.FaceEffectViewModel
import ui.sheet.EditorCallbacksState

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
        // heightIn(max) lets the sheet shrink to fit its content but stops it from growing past
        // maxHeight.
        Column(
            modifier = Modifier.heightIn(max = maxHeight),
            Arrangement.Top,
            androidx.compose.ui.Alignment.Start
        ) {
            // stickerHistory is read from uiState.value here, so the panel shows the latest
            // history each time it recomposes.
            EditorControlPanel(
                selectedType = topBar.value,
                onTypeChanged = { EditorCallbacks.onSelectEffect(viewModel, it) },
                intensity = sheetOffset.value,
                onIntensityChanged = { EditorCallbacks.onFillRatioChange(viewModel, it) },
                selectedMosaicPalette = bottomBar.value,
                onMosaicPaletteChanged = { EditorCallbacks.onBrushWidthChange(viewModel, it) },
                selectedMosaicStyle = snackbar.value,
                onMosaicStyleChanged = { EditorCallbacks.onCornerRadiusChange(viewModel, it) },
                onEmojiSelected = { androidx.compose.animation.core.DispatchingBlock(17, uiState, viewModel).invoke(it) },
                onColorSelected = ShowSheetChangeAction(uiState, viewModel),
                stickerHistory = uiState.value.stickerHistory,
                onStickerAdd = { EditorCallbackBindings.onAddEffect(callbacks) },
                onStickerSelected = { EditorCallbacks.onUndo(viewModel, it) },
                onEffectSelected = { EditorCallbacks.onDeleteBox(viewModel, it) }
            )
        }
    }
}
