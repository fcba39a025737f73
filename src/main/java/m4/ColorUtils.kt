package m4

import android.graphics.Bitmap
import androidx.compose.ui.graphics.toArgb
import c5.MosaicPalette
import kotlin.math.roundToInt

// Colour helpers for the mosaic effects; colours are packed ARGB ints.
object ColorUtils {
    // Mixes each channel: ratio 0 gives a, 1 gives b.
    fun blend(ratio: Float, a: Int, b: Int): Int {
        fun mix(shift: Int) = (((a shr shift) and 0xFF) * (1f - ratio) + ((b shr shift) and 0xFF) * ratio).roundToInt()
        return (mix(24) shl 24) or (mix(16) shl 16) or (mix(8) shl 8) or mix(0)
    }

    // The colour closest to pixel by squared RGB distance; pixel itself when colors is empty.
    fun nearestColor(colors: List<Int>, pixel: Int): Int = colors.minByOrNull { c ->
        val dr = ((c shr 16) and 0xFF) - ((pixel shr 16) and 0xFF)
        val dg = ((c shr 8) and 0xFF) - ((pixel shr 8) and 0xFF)
        val db = (c and 0xFF) - (pixel and 0xFF)
        dr * dr + dg * dg + db * db
    } ?: pixel

    // Scales R, G and B by factor (kept within 0..255); alpha stays.
    fun adjustBrightness(factor: Float, color: Int): Int {
        fun ch(shift: Int) = (((color shr shift) and 0xFF) * factor).roundToInt().coerceIn(0, 255)
        return (color and 0xFF000000.toInt()) or (ch(16) shl 16) or (ch(8) shl 8) or ch(0)
    }

    // The pixel at (x, y), clamped into the bitmap, pulled halfway to the nearest palette colour
    // unless the palette keeps the original colours.
    fun sampleColor(bitmap: Bitmap, x: Int, y: Int, palette: MosaicPalette): Int {
        val pixel = bitmap.getPixel(x.coerceIn(0, bitmap.width - 1), y.coerceIn(0, bitmap.height - 1))
        if (palette.isOriginal || palette.colors.isEmpty()) return pixel
        return blend(0.5f, pixel, nearestColor(palette.colors.map { it.toArgb() }, pixel))
    }
}
