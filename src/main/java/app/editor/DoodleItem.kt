package app.editor

import android.graphics.Bitmap
import android.net.Uri

// A doodle on the picture: an emoji or a sticker, at a position in bitmap pixels.
data class DoodleItem(
    val id: Int = nextId++,
    val emoji: String? = null,
    val stickerBitmap: Bitmap? = null,
    val color: Int = android.graphics.Color.WHITE,
    val x: Float = 0f,
    val y: Float = 0f,
    val size: Float = 120f
) {
    private companion object {
        var nextId = 1
    }
}

data class StickerItem(val uri: Uri, val bitmap: Bitmap)
