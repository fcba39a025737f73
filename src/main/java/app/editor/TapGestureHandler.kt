/*
 * Pointer-input handler that waits for taps and sends each one to a tap handler built from the
 * callback, scale and suspend block given at construction.
 */
package app.editor

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

internal class TapGestureHandler(
    private val tapCallback: (Any?) -> Unit,
    private val scale: Float,
    private val suspendBlock: (Any?, Any?) -> Any?
) : PointerInputEventHandler{
    override suspend fun PointerInputScope.invoke() {
        detectTapGestures(
            onTap = androidx.compose.foundation.gestures.pictureTapHandler(tapCallback, scale, suspendBlock)
        )
    }
}
