package app.ui.mosaic

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import c5.MosaicStyle
import common.BlurType

// Chip labels: a mosaic style shows its constant's name (as styleSelector does), a blur type its label.
@Composable
fun ChipLabelContent(style: MosaicStyle) = Text(style.name)

@Composable
fun ChipLabelContent(type: BlurType) = Text(type.label)
