package app.editor

import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.waitForUpOrCancellation
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.input.pointer.PointerEvent
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.SuspendingPointerInputModifierNode
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.input.pointer.positionChange
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.node.DelegatingNode
import androidx.compose.ui.node.ModifierNodeElement
import androidx.compose.ui.node.PointerInputModifierNode
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * Draws the doodles over the picture, fitted like ImageWithFacesOverlay (same scale, top-left
 * origin). x, y and size are bitmap pixels: an emoji is drawn from (x, y) at text size `size` in its
 * colour, a sticker from (x, y) `size` wide. Doodles take their gestures in the Initial pass, so the
 * face boxes underneath never see them: lifting the finger selects the doodle, a drag moves it. A
 * tap anywhere else deselects the doodle and still reaches the face overlay below.
 */
@Composable
fun DoodleLayer(
    bitmap: Bitmap,
    doodles: List<DoodleItem>,
    onDoodleUpdate: (DoodleItem) -> Unit,
    onDoodleSelect: (Int) -> Unit,
    onBackgroundClick: () -> Unit
) {
    val density = LocalDensity.current
    BoxWithConstraints(Modifier.fillMaxSize().then(BackgroundTapElement(onBackgroundClick))) {
        val scale = min(constraints.maxWidth / bitmap.width.toFloat(), constraints.maxHeight / bitmap.height.toFloat())
        doodles.forEach { doodle ->
            key(doodle.id) {
                val current by rememberUpdatedState(doodle)
                val modifier = Modifier
                    .offset { IntOffset((doodle.x * scale).roundToInt(), (doodle.y * scale).roundToInt()) }
                    .pointerInput(scale) {
                        awaitEachGesture {
                            val down = awaitFirstDown(pass = PointerEventPass.Initial)
                            down.consume()
                            // Moves are summed from the doodle's place at touch-down, so events that
                            // arrive before the next recomposition are not lost.
                            val start = Offset(current.x, current.y)
                            var moved = Offset.Zero
                            while (true) {
                                val change = awaitPointerEvent(PointerEventPass.Initial).changes.firstOrNull { it.id == down.id } ?: break
                                moved += change.positionChange()
                                change.consume()
                                if (!change.pressed) { onDoodleSelect(current.id); break }
                                onDoodleUpdate(current.copy(x = start.x + moved.x / scale, y = start.y + moved.y / scale))
                            }
                        }
                    }
                val sticker = doodle.stickerBitmap
                if (sticker != null) {
                    Image(sticker.asImageBitmap(), null, modifier.width(with(density) { (doodle.size * scale).toDp() }), contentScale = ContentScale.FillWidth)
                } else {
                    Text(doodle.emoji ?: "", modifier, color = Color(doodle.color), fontSize = with(density) { (doodle.size * scale).toSp() })
                }
            }
        }
    }
}

// A tap on the layer, seen in the Initial pass and shared with the face overlay (a sibling below).
// A drag that someone consumes is no tap.
private class BackgroundTapNode(var onTap: () -> Unit) : DelegatingNode(), PointerInputModifierNode {
    private val input = delegate(SuspendingPointerInputModifierNode {
        awaitEachGesture {
            awaitFirstDown(requireUnconsumed = false, pass = PointerEventPass.Initial)
            if (waitForUpOrCancellation(PointerEventPass.Initial) != null) onTap()
        }
    })

    override fun onPointerEvent(pointerEvent: PointerEvent, pass: PointerEventPass, bounds: IntSize) =
        input.onPointerEvent(pointerEvent, pass, bounds)

    override fun onCancelPointerInput() = input.onCancelPointerInput()

    override fun sharePointerInputWithSiblings() = true
}

private data class BackgroundTapElement(val onTap: () -> Unit) : ModifierNodeElement<BackgroundTapNode>() {
    override fun create() = BackgroundTapNode(onTap)

    override fun update(node: BackgroundTapNode) {
        node.onTap = onTap
    }
}
