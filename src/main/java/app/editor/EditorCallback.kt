/*
 * Builds one callback for the face-effect editor. The callback routes an untyped argument to a
 * single FaceEffectViewModel action, chosen by the opcode fixed when the lambda is created. Each
 * branch casts the argument to the type its opcode expects, so a value of the wrong type throws
 * ClassCastException. Face-list edits go through uiState.update. Effect settings are written to
 * the view model's own state holders, and a preview refresh is then launched in viewModelScope.
 */
package app.editor

import android.net.Uri
import androidx.lifecycle.viewModelScope
import common.BlurType
import c5.MosaicPalette
import c5.MosaicStyle
import norvora.FaceEffectViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

fun EditorCallback(viewModel: FaceEffectViewModel, opcode: Int): (Any?) -> Unit = {
    when (opcode) {
        0 -> {
            // -1 clears the selection
            val id = it as Int
            if (id == -1) viewModel.selectFace(null) else viewModel.selectFace(id)
        }
        1 -> {
            // Remove the face and clear the selection
            val id = it as Int
            // Works on a copy of the current face list. Every face with a matching id is removed,
            // and an unknown id leaves the list unchanged, but the selection is still cleared.
            val faces = viewModel.uiState.value.faces.toMutableList()
            faces.removeAll { face -> face.id == id }
            viewModel.uiState.update { state -> state.copy(faces = faces, selectedFaceId = null) }
        }
        2 -> {
            val type = it as BlurType
            viewModel.effectType.value = type
            // The new type is stored before the launch, so refreshPreview reads it. The refresh
            // runs on the Default dispatcher, off the calling thread.
            viewModel.viewModelScope.launch(Dispatchers.Default) {
                viewModel.refreshPreview()
            }
        }
        3 -> {
            val value = it as Float
            viewModel.intensity.value = value
            viewModel.viewModelScope.launch(Dispatchers.Default) {
                viewModel.refreshPreview()
            }
        }
        4 -> {
            val palette = it as MosaicPalette
            viewModel.palette.value = palette
            // The preview is refreshed only while the effect type is MOSAIC. Otherwise the palette
            // is just stored.
            if (viewModel.effectType.value == BlurType.MOSAIC) {
                viewModel.viewModelScope.launch { viewModel.refreshPreview() }
            }
        }
        5 -> {
            val style = it as MosaicStyle
            viewModel.shapeMode.value = style
            // Same rule as the palette: the shape is stored, and the preview is refreshed only in
            // MOSAIC mode.
            if (viewModel.effectType.value == BlurType.MOSAIC) {
                viewModel.viewModelScope.launch { viewModel.refreshPreview() }
            }
        }
        6 -> {
            viewModel.loadImage(it as Uri)
        }
        7 -> {
            // Apply the chosen effect to the selected face and switch to the magic mode
            val effectId = it as String
            // The effect id is stored even when no face is selected or the selected id is no
            // longer in the list.
            viewModel.currentEffectId = effectId
            val selectedId = viewModel.uiState.value.selectedFaceId
            if (selectedId != null) {
                val faces = viewModel.uiState.value.faces.toMutableList()
                val index = faces.indexOfFirst { face -> face.id == selectedId }
                if (index != -1) {
                    // Only the bigMouth effect is written into the face's label. For any other id
                    // the unchanged copy is still written back.
                    if (effectId == "bigMouth") {
                        faces[index] = faces[index].copy(label = effectId)
                    }
                    viewModel.uiState.update { state -> state.copy(faces = faces) }
                    // The type is set to MAGIC only if it differs. applyEffects is then called
                    // directly, not launched in a coroutine.
                    if (viewModel.effectType.value != BlurType.MAGIC) {
                        viewModel.effectType.value = BlurType.MAGIC
                    }
                    viewModel.applyEffects()
                }
            }
        }
        else -> {
            // Every opcode outside 0 to 7 saves. A null URI is ignored, and the save runs on the
            // IO dispatcher.
            val uri = it as Uri?
            if (uri != null) {
                viewModel.viewModelScope.launch(Dispatchers.IO) {
                    viewModel.saveImage(uri)
                }
            }
        }
    }
}
