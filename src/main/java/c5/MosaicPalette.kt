/*
 * Mosaic colour palettes, each an id with its colours. ColorUtils.sampleColor pulls a sampled
 * pixel halfway toward the palette's nearest colour, while ORIGINAL has no colours and leaves
 * pixels unchanged.
 */
package c5

import androidx.compose.ui.graphics.Color

enum class MosaicPalette(
    val id: String,
    val colors: List<Color>,
    val isOriginal: Boolean = false,
    val showIcon: Boolean = false
) {
    ORIGINAL("original", emptyList(), isOriginal = true, showIcon = true),
    WARM("warm", listOf(Color(0xFFE53935), Color(0xFFFB8C00), Color(0xFFFDD835), Color(0xFF6D4C41))),
    COOL("cool", listOf(Color(0xFF1E88E5), Color(0xFF00ACC1), Color(0xFF43A047), Color(0xFF5E35B1))),
    MONO("mono", listOf(Color.Black, Color.DarkGray, Color.Gray, Color.LightGray, Color.White))
}

object MosaicPalettes {
    val all: List<MosaicPalette> = MosaicPalette.entries
    /**
     * options is the same list as all, in declaration order.
     */
    val options: List<MosaicPalette> = all
}
