/*
 * Immutable editor state: the working and original pictures, the detected faces with each face's
 * effect settings, doodles and stickers, and the loading, export and reset flags. As data classes
 * they compare by value and change through copy().
 */
package norvora

import android.graphics.Bitmap
import android.graphics.PointF
import android.graphics.Rect
import android.net.Uri
import app.editor.DoodleItem
import app.editor.StickerItem
import common.BlurType

data class EditorState(
    val isLoading: Boolean = false,
    val bitmap: Bitmap? = null,
    val faces: List<FaceItem> = emptyList(),
    val selectedFaceId: Int? = null,
    val isExporting: Boolean = false,
    val errorMessage: String? = null,
    val exportedUri: Uri? = null,
    val doodles: List<DoodleItem> = emptyList(),
    val selectedDoodleId: Int? = null,
    val stickerHistory: List<StickerItem> = emptyList(),
    val originalBitmap: Bitmap? = null,
    val isProcessing: Boolean = false,
    val isResetting: Boolean = false
)

/**
 * One detected face, with rect as its box in picture pixels. FaceLabels sets label to "bigMouth"
 * for a smiling face and otherwise leaves it null.
 */
data class FaceItem(
    val id: Int,
    val rect: Rect,
    val eulerAngleZ: Float = 0f,
    val label: String? = null,
    val landmarks: FaceLandmarks? = null,
    val bitmap: Bitmap? = null,
    val overlayBitmap: Bitmap? = null,
    val isEnabled: Boolean = true,
    val effectType: BlurType? = null,
    val emoji: String = "😀",
    val color: Int = android.graphics.Color.BLACK,
    val transparency: Float = 0f,
    val score: Float = 1f
)

/**
 * Any landmark point may be null, and LandmarkUtils.toLocal keeps a null point null when moving
 * the points into the face crop's pixels.
 */
data class FaceLandmarks(
    val leftEye: PointF?,
    val rightEye: PointF?,
    val mouthBottom: PointF?,
    val mouthLeft: PointF?,
    val mouthRight: PointF?,
    val mouthCenter: PointF?,
    val noseBase: PointF?
)
