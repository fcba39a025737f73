package androidx.compose.foundation.gestures

import androidx.compose.ui.geometry.Offset

// TapGestureHandler's tap on the face overlay's picture (app code): clears the face selection
// (tapCallback(-1)), then reports the tap in bitmap pixels (the offset divided by scale).
fun pictureTapHandler(tapCallback: (Any?) -> Unit, scale: Float, onImageTap: (Any?, Any?) -> Any?): (Offset) -> Unit = { offset ->
    tapCallback(-1)
    onImageTap((offset.x / scale).toInt(), (offset.y / scale).toInt())
}
