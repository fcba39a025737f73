package app.editor

import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import c5.MosaicPalette
import c5.MosaicStyle
import common.BlurType
import norvora.EditorState
import norvora.FaceEffectViewModel
import ui.sheet.EditorCallbacksState

// The control panel's callbacks in EditorSheetContent, each handed the view model.
internal object EditorCallbacks {
    fun onSelectEffect(viewModel: FaceEffectViewModel, type: BlurType) = viewModel.setEffectType(type)

    fun onFillRatioChange(viewModel: FaceEffectViewModel, value: Float) = viewModel.setIntensity(value)

    fun onBrushWidthChange(viewModel: FaceEffectViewModel, palette: MosaicPalette) = viewModel.setPalette(palette)

    fun onCornerRadiusChange(viewModel: FaceEffectViewModel, style: MosaicStyle) = viewModel.setShapeMode(style)

    // A sticker picked from the history is added as a doodle.
    fun onUndo(viewModel: FaceEffectViewModel, sticker: StickerItem) =
        viewModel.addDoodle(DoodleItem(stickerBitmap = sticker.bitmap))

    // A selected face gets its own effect; with no selection the type is set for all faces.
    fun onDeleteBox(viewModel: FaceEffectViewModel, type: BlurType) {
        val state = viewModel.uiState.value
        val face = state.faces.find { it.id == state.selectedFaceId }
        if (state.selectedFaceId == null) viewModel.setEffectType(type)
        else if (face != null) viewModel.updateFaceEffect(face.copy(effectType = type))
    }
}

internal object EditorCallbackBindings {
    fun onAddEffect(callbacks: EditorCallbacksState) = callbacks.onStickerAdd()
}

// The colour panel's choice: recolours the selected doodle, else the selected face's bar.
internal fun ShowSheetChangeAction(uiState: State<EditorState>, viewModel: FaceEffectViewModel): (Int) -> Unit = { color ->
    val state = uiState.value
    val doodle = state.doodles.find { it.id == state.selectedDoodleId }
    val face = state.faces.find { it.id == state.selectedFaceId }
    if (doodle != null) viewModel.updateDoodle(doodle.copy(color = color))
    else if (face != null) viewModel.updateFaceEffect(face.copy(color = color))
}

// ItemContentLambda's swatch click: reports the swatch's colour.
internal fun ColorSelectAction(onSelect: (Any) -> Unit, color: Color): () -> Unit = { onSelect(color) }
