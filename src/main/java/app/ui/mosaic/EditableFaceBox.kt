/*
 * Draws a box over some content that the user can select, move, resize, delete and, for some blur
 * types, rotate. A border's color and width show whether it is selected. The box keeps no
 * position, size or rotation of its own: it turns drags and taps on its body and corner handles
 * into callbacks, and the caller must apply those deltas and pass back new offset, size and
 * rotation. ControlHandle draws one round corner handle, and the second EditableFaceBox overload
 * maps its own parameter names onto the first with rotation turned off.
 */
package app.ui.mosaic

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material.icons.rounded.CropFree
import androidx.compose.material.icons.rounded.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import common.AppDimens
import common.BlurType
import theme.AppColors

@Composable
fun EditableFaceBox(
    selected: Boolean,
    blurType: BlurType,
    offsetX: Dp,
    offsetY: Dp,
    width: Dp,
    height: Dp,
    rotation: Float,
    onTap: () -> Unit,
    onActionStart: () -> Unit,
    onDrag: (deltaX: Float, deltaY: Float) -> Unit,
    onResize: (dx: Float, dy: Float) -> Unit,
    onRotate: (dx: Float, dy: Float, relativePoint: Offset?) -> Unit,
    onDelete: () -> Unit,
    onDragEnd: (cancelled: Boolean) -> Unit = {},
    rotatable: Boolean = true,
    content: @Composable () -> Unit
) {
    val handleTouchSize = AppDimens.HandleTouchSize
    val handleVisualSize = AppDimens.HandleVisualSize
    // Each handle is pushed outward by half of handleTouchSize on both axes. For example, a 48.dp
    // touch size moves the top-left handle 24.dp left and 24.dp up from the box corner.
    val halfTouch = handleTouchSize / 2

    // Only EMOJI, SOLID and MAGIC can get the rotate handle, and only when rotatable is also true;
    // every other blur type never shows it.
    val showRefresh = blurType == BlurType.EMOJI || blurType == BlurType.SOLID || blurType == BlurType.MAGIC

    val selectionColor = if (selected) MaterialTheme.colorScheme.primary else Color.White.copy(alpha = 0.8f)
    val borderWidth = if (selected) 2.dp else 1.dp

    // The pointerInput blocks outlive recompositions, so they read callbacks through these states.
    // That way they call the latest lambdas without restarting a gesture in progress.
    val onTapIo = rememberUpdatedState(onTap)
    val onActionStartIo = rememberUpdatedState(onActionStart)
    val onDragIo = rememberUpdatedState(onDrag)
    val onDragEndIo = rememberUpdatedState(onDragEnd)

    // The rotation applies to the box, its border and its handles, turning about the center.
    // Pointer positions inside a graphicsLayer are local to the layer, so drag deltas arrive in
    // the box's rotated frame.
    Box(
        modifier = Modifier
            .offset(offsetX, offsetY)
            .size(width, height)
            .graphicsLayer(
                rotationZ = rotation,
                transformOrigin = TransformOrigin.Center
            ),
        contentAlignment = Alignment.TopStart
    ) {
        Box(
            modifier = Modifier
                .matchParentSize()
                .border(borderWidth, selectionColor)
                .pointerInput(selected) {
                    detectDragGestures(
                        onDragStart = {
                            if (!selected) {
                                onTapIo.value()
                            }
                            onActionStartIo.value()
                        },
                        onDrag = { change, dragAmount ->
                            change.consume()
                            onDragIo.value(dragAmount.x, dragAmount.y)
                        },
                        onDragEnd = { onDragEndIo.value(false) },
                        onDragCancel = { onDragEndIo.value(true) }
                    )
                }
                .pointerInput(Unit) {
                    // The drag detector consumes pointer changes once a drag passes touch slop,
                    // which makes this tap detector give up. A drag therefore does not also count
                    // as a tap.
                    detectTapGestures {
                        onTapIo.value()
                    }
                }
        ) {
            content()
        }

        // Handles exist only while selected, so an unselected box reacts only to body taps and
        // drags.
        if (selected) {
            // The delete handle sits at the top-left corner and takes taps only.
            ControlHandle(
                icon = Icons.Rounded.Close,
                color = Color.Red,
                alignment = Alignment.TopStart,
                offsetX = -halfTouch,
                offsetY = -halfTouch,
                handleSize = handleVisualSize,
                circleSize = handleTouchSize,
                onTap = onDelete
            )

            // The resize handle sits at the bottom-right corner and forwards raw drag deltas. The
            // caller decides how dx and dy change width and height.
            ControlHandle(
                icon = Icons.Rounded.CropFree,
                color = MaterialTheme.colorScheme.primary,
                alignment = Alignment.BottomEnd,
                offsetX = halfTouch,
                offsetY = halfTouch,
                handleSize = handleVisualSize,
                circleSize = handleTouchSize,
                onActionStart = { onActionStart() },
                onDrag = { dx, dy -> onResize(dx, dy) }
            )

            if (showRefresh && rotatable) {
                // The rotate handle sits at the top-right corner, and from here relativePoint is
                // always null.
                ControlHandle(
                    icon = Icons.Rounded.Refresh,
                    color = AppColors.RotateHandleColor,
                    alignment = Alignment.TopEnd,
                    offsetX = halfTouch,
                    offsetY = -halfTouch,
                    handleSize = handleVisualSize,
                    circleSize = handleTouchSize,
                    onActionStart = { onActionStart() },
                    onDrag = { dx, dy -> onRotate(dx, dy, null) }
                )
            }
        }
    }
}

/**
 * As a BoxScope extension it can align itself within the parent box, and the offset is applied
 * after that alignment.
 */
@Composable
fun BoxScope.ControlHandle(
    modifier: Modifier = Modifier,
    icon: ImageVector,
    color: Color,
    alignment: Alignment,
    offsetX: Dp,
    offsetY: Dp,
    handleSize: Dp,
    circleSize: Dp,
    onTap: (() -> Unit)? = null,
    onActionStart: (() -> Unit)? = null,
    onDrag: ((dx: Float, dy: Float) -> Unit)? = null
) {
    // Callbacks are read through these states, but the branch below is chosen from the parameters
    // when the pointerInput block starts. Keyed on Unit, it does not restart if onDrag or onTap
    // later change between null and non-null.
    val onTapIo = rememberUpdatedState(onTap)
    val onActionStartIo = rememberUpdatedState(onActionStart)
    val onDragIo = rememberUpdatedState(onDrag)

    // The outer box is the gesture target; the inner circle is the visible handle.
    Box(
        modifier = Modifier
            .align(alignment)
            .offset(offsetX, offsetY)
            .size(handleSize)
            .pointerInput(Unit) {
                // Drag takes precedence, so a handle given both onDrag and onTap responds only to
                // drags. A handle given neither has no gesture at all.
                if (onDrag != null) {
                    detectDragGestures(
                        onDragStart = { onActionStartIo.value?.invoke() },
                        onDrag = { change, dragAmount ->
                            change.consume()
                            onDragIo.value?.invoke(dragAmount.x, dragAmount.y)
                        }
                    )
                } else if (onTap != null) {
                    detectTapGestures {
                        onTapIo.value?.invoke()
                    }
                }
            },
        contentAlignment = Alignment.Center
    ) {
        // The visible circle is sized by circleSize and centered in the outer box. It is filled
        // with the handle color and outlined in white.
        Box(
            modifier = Modifier
                .size(circleSize)
                .background(color, CircleShape)
                .border(1.dp, Color.White, CircleShape),
            contentAlignment = Alignment.Center
        ) {
            // The icon is decorative, so it has no content description.
            Icon(
                icon,
                contentDescription = null,
                modifier = Modifier.size(AppDimens.HandleIconSize),
                tint = Color.White
            )
        }
    }
}

/**
 * The face overlay's form of the box (ImageWithFacesOverlay.kt): no rotate handle, the content drawn
 * with selectionTransparency, and onDragEnd(cancelled) when a drag of the box ends.
 */
@Composable
fun EditableFaceBox(
    isSelected: Boolean,
    effectType: BlurType,
    left: Dp,
    top: Dp,
    width: Dp,
    height: Dp,
    selectionTransparency: Float,
    onTap: () -> Unit,
    onDragStart: () -> Unit,
    onDrag: (deltaX: Float, deltaY: Float) -> Unit,
    onResize: (dx: Float, dy: Float) -> Unit,
    onDragEnd: (cancelled: Boolean) -> Unit,
    onRemove: () -> Unit,
    removingContent: @Composable () -> Unit
) = EditableFaceBox(
    selected = isSelected, blurType = effectType, offsetX = left, offsetY = top, width = width, height = height,
    rotation = 0f, onTap = onTap, onActionStart = onDragStart, onDrag = onDrag, onResize = onResize,
    onRotate = { _, _, _ -> }, onDelete = onRemove, onDragEnd = onDragEnd, rotatable = false
) {
    // Content alpha is 1 - selectionTransparency. For example, 0 draws it fully, 0.3 gives 0.7,
    // and 1 hides it.
    Box(Modifier.fillMaxSize().alpha(1f - selectionTransparency)) { removingContent() }
}
