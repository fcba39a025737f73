/*
 * Draws a bitmap scaled to fit the available space and lays an editable box over each face,
 * converting between screen pixels and bitmap pixels with one scale factor. A tap on bare image
 * clears the selection and reports the tap in bitmap coordinates. Each face's EditableFaceBox
 * reports drags and corner resizes, which become new bitmap-space Rects clamped to the bitmap and
 * are sent through onFaceUpdated. Per-face gesture state is remembered by face id: a drag start
 * snapshots the face's rect and zeroes the offsets, and later events are measured from that
 * snapshot. Box positions come only from `faces`, so they move only once the caller passes the
 * updated rects back in.
 */
package app.editor

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Rect
import androidx.compose.foundation.Image
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.Density
import app.ui.mosaic.EditableFaceBox
import common.BlurType
import norvora.FaceItem
import kotlin.math.min

/**
 * Face rects, tap coordinates and updated rects are all in bitmap pixels; only layout sizes are in
 * dp, converted through the given density rather than the ambient one.
 */
@Composable
@SuppressLint("UnusedBoxWithConstraintsScope")
fun ImageWithFacesOverlay(
    density: Density,
    bitmap: Bitmap,
    faces: List<FaceItem>,
    effectType: BlurType,
    selectedFaceId: Int?,
    onFaceToggle: (Int) -> Unit,
    onImageTap: (Int, Int) -> Unit,
    onFaceUpdated: (FaceItem, Rect, Float) -> Unit,
    onRemoveFace: (FaceItem) -> Unit
) {
    BoxWithConstraints(
        modifier = Modifier
            .fillMaxSize()
    ) {
        val boxWidth = maxWidth
        val boxHeight = maxHeight
        val widthPx = with(density) { boxWidth.toPx() }
        val heightPx = with(density) { boxHeight.toPx() }

        val bitmapWidthRatio = bitmap.width.toFloat()
        val bitmapHeightRatio = bitmap.height.toFloat()

        // Fit-inside factor from bitmap pixels to screen pixels: a 4000x3000 bitmap in a 1080x1920
        // px box gives min(0.27, 0.64) = 0.27, so the width fills and the height is letterboxed.
        val scale = min(widthPx / bitmapWidthRatio, heightPx / bitmapHeightRatio)

        // With the example scale, the image is drawn at 1080x810 px, expressed in dp for the size
        // modifier.
        val displayImageWidth = with(density) { (bitmapWidthRatio * scale).toDp() }
        val displayImageHeight = with(density) { (bitmapHeightRatio * scale).toDp() }

        // The box is exactly the fitted image size and sits at the top-left of the parent, so
        // pointer offsets start at the image origin and need only a division by scale.
        Box(
            modifier = Modifier
                .size(displayImageWidth, displayImageHeight)
                .testTag("editorImage")
                .pointerInput(scale) {
                    // Tapping the image outside a face box clears the selection. Keying on
                    // `scale` restarts the detector so it never maps with a stale factor.
                    detectTapGestures { offset ->
                        val imageX = (offset.x / scale).toInt()
                        val imageY = (offset.y / scale).toInt()
                        // The selection is cleared before onImageTap runs. At scale 0.27, a tap at
                        // offset (540, 405) reaches onImageTap as (2000, 1500), truncated to whole
                        // pixels.
                        onFaceToggle(-1)
                        onImageTap(imageX, imageY)
                    }
                }
        ) {
            // FillBounds does not distort here because the enclosing box already has the bitmap's
            // aspect ratio.
            Image(
                bitmap = bitmap.asImageBitmap(),
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.FillBounds
            )

            faces.forEach { face ->
                val faceId = face.id
                val isSelected = selectedFaceId == faceId
                val initialRect = face.rect

                // Face rects are in bitmap pixels; multiplying by scale gives screen pixels, then
                // dp for EditableFaceBox.
                val effectLeft = with(density) { (initialRect.left * scale).toDp() }
                val effectTop = with(density) { (initialRect.top * scale).toDp() }
                val effectWidth = with(density) { (initialRect.width() * scale).toDp() }
                val effectHeight = with(density) { (initialRect.height() * scale).toDp() }

                // Track current rect state during gestures
                val gestureRectState = remember(faceId) { mutableStateOf(Rect(initialRect)) }

                // These hold the total drag and resize distance in screen pixels since the last
                // drag start, not the per-event amounts.
                var dragOffsetX by remember(faceId) { mutableFloatStateOf(0f) }
                var dragOffsetY by remember(faceId) { mutableFloatStateOf(0f) }
                var resizeOffsetX by remember(faceId) { mutableFloatStateOf(0f) }
                var resizeOffsetY by remember(faceId) { mutableFloatStateOf(0f) }

                // For MOSAIC, BLUR and MAGIC the transparency sent with every update is forced to
                // 0; other effects pass on the face's own value.
                val selectionTransparency = if (effectType == BlurType.MOSAIC ||
                    effectType == BlurType.BLUR ||
                    effectType == BlurType.MAGIC
                ) 0f else face.transparency

                val onTap: () -> Unit = {
                    onFaceToggle(face.id)
                }

                // Snapshots the face's current rect and zeroes all offsets. Each onDrag and
                // onResize event then rebuilds the rect from this snapshot plus the total offset,
                // so integer truncation does not pile up across events. Example: bitmap width
                // 4000, snapshot left 3400 and width 500, total drag 400 px at scale 0.27 gives
                // 3400 + 1481 = 4881, clamped to 4000 - 500 = 3500. A resize keeps left and top
                // fixed, and can shrink to zero width or height because right and bottom stop at
                // left and top.
                val onDragStart: () -> Unit = {
                    gestureRectState.value = Rect(initialRect)
                    dragOffsetX = 0f
                    dragOffsetY = 0f
                    resizeOffsetX = 0f
                    resizeOffsetY = 0f
                }

                // Move the whole rect, kept inside the bitmap
                val onDrag: (Float, Float) -> Unit = { dragAmountX, dragAmountY ->
                    dragOffsetX += dragAmountX
                    dragOffsetY += dragAmountY
                    val startRect = gestureRectState.value
                    val left = (startRect.left + (dragOffsetX / scale).toInt())
                        .coerceAtMost(bitmap.width - startRect.width())
                        .coerceAtLeast(0)
                    val top = (startRect.top + (dragOffsetY / scale).toInt())
                        .coerceAtMost(bitmap.height - startRect.height())
                        .coerceAtLeast(0)
                    onFaceUpdated(
                        face,
                        Rect(left, top, left + startRect.width(), top + startRect.height()),
                        selectionTransparency
                    )
                }

                // Resize the rect by dragging its corner, kept inside the bitmap
                val onResize: (Float, Float) -> Unit = { dragAmountX, dragAmountY ->
                    resizeOffsetX += dragAmountX
                    resizeOffsetY += dragAmountY
                    val startRect = gestureRectState.value
                    val right = (startRect.right + (resizeOffsetX / scale).toInt())
                        .coerceAtMost(bitmap.width)
                        .coerceAtLeast(startRect.left)
                    val bottom = (startRect.bottom + (resizeOffsetY / scale).toInt())
                        .coerceAtMost(bitmap.height)
                        .coerceAtLeast(startRect.top)
                    onFaceUpdated(
                        face,
                        Rect(startRect.left, startRect.top, right, bottom),
                        selectionTransparency
                    )
                }

                // A drag end reports nothing. A cancelled one re-sends the rect snapshotted at
                // drag start, undoing the moves already reported.
                val onDragEndCallback: (Boolean) -> Unit = { cancelled ->
                    if (cancelled) {
                        onFaceUpdated(face, Rect(gestureRectState.value), selectionTransparency)
                    }
                }

                val onRemoveSlot: () -> Unit = {
                    onRemoveFace(face)
                }

                EditableFaceBox(
                    isSelected = isSelected,
                    effectType = effectType,
                    left = effectLeft,
                    top = effectTop,
                    width = effectWidth,
                    height = effectHeight,
                    selectionTransparency = selectionTransparency,
                    onTap = onTap,
                    onDragStart = onDragStart,
                    onDrag = onDrag,
                    onResize = onResize,
                    onDragEnd = onDragEndCallback,
                    onRemove = onRemoveSlot,
                    removingContent = {
                        if (effectType == BlurType.MOSAIC ||
                            effectType == BlurType.BLUR ||
                            effectType == BlurType.MAGIC
                        ) {
                            // The three filter-style effects show RemovingMedia; any other type
                            // draws FaceContent with the face's own effect type, or the
                            // screen-wide type when the face has none.
                            RemovingMedia(
                                face = face
                            )
                        } else FaceContent(face = face, type = face.effectType ?: effectType)
                    }
                )
            }
        }
    }
}
