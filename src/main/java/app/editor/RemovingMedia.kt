package app.editor

import androidx.compose.runtime.Composable
import common.BlurType
import norvora.FaceItem

// What covers a face in the face overlay: the face's own effect (updateFaceEffect) if it has one,
// else its processed bitmap (mosaic, blur or magic); nothing while that bitmap is null.
@Composable
fun RemovingMedia(face: FaceItem) = FaceContent(face = face, type = face.effectType ?: BlurType.MOSAIC)
