/*
 * Fixed brand colours, a packed-ARGB colour list, the emoji choices and two corner shapes shared
 * across screens.
 */
package theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

object AppColors {
    /**
     * AppTheme uses brand as the light scheme's primary and virtualTeal as the dark scheme's.
     */
    val brand = Color(0xFF00796B)
    val virtualTeal = Color(0xFF26A69A)
    val canvas = Color(0xFF1E1E1E)
    val RotateHandleColor = Color(0xFFFFA000)

    // Packed ARGB values; index 1 tints the editor's top-bar icons.
    val canvasPalette: List<Int> = listOf(
        0xFF000000.toInt(), 0xFFFFFFFF.toInt(), 0xFFE53935.toInt(), 0xFFFDD835.toInt(),
        0xFF43A047.toInt(), 0xFF1E88E5.toInt(), 0xFF8E24AA.toInt()
    )
    /**
     * The first entry matches FaceItem's default emoji.
     */
    val emojis: List<String> = listOf("😀", "😎", "🤡", "👽", "🐱", "🐶", "🙈", "⭐", "❤️")
}

object AppShapes {
    val SmallRadius = RoundedCornerShape(8.dp)
    val MediumRadius = RoundedCornerShape(12.dp)
}
