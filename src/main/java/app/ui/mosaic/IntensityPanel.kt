package app.ui.mosaic

import androidx.compose.material3.Slider
import androidx.compose.runtime.Composable

// The intensity slider (0..1) of the blur and mosaic panels; it only reports moves to the caller.
@Composable
fun IntensityPanel(value: Float, onValueChanged: (Float) -> Unit = {}) {
    Slider(value = value, onValueChange = onValueChanged)
}
