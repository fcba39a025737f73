/*
 * Draws the inside of a palette chip as a padded horizontal row holding either a colour-lens icon,
 * when the palette's showIcon is set, or one small dot per palette colour. OptionChipContent wraps
 * it in a clickable Surface for its palette chips.
 */
package app.ui.mosaic

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ColorLens
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import c5.MosaicPalette
import common.AppDimens

@Composable
fun PaletteSwatchContent(palette: MosaicPalette) {
    // Content is vertically centred so the 12dp dots and the icon sit on the chip's midline.
    Row(
        modifier = Modifier.padding(horizontal = AppDimens.chipPadding, vertical = AppDimens.chipPadding),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // When showIcon is true the colours are not drawn at all.
        if (palette.showIcon) {
            // A null contentDescription marks the icon as decorative for accessibility services.
            Icon(
                imageVector = Icons.Rounded.ColorLens,
                contentDescription = null,
                modifier = Modifier.size(AppDimens.iconSize),
                tint = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        } else {
            // Each colour becomes a 12dp circle with 2dp padding on each side, so each takes 16dp:
            // five colours give 80dp plus the row padding. An empty list leaves only that padding.
            // The light grey border keeps dots visible when a colour matches the background.
            palette.colors.forEach { color ->
                Box(
                    modifier = Modifier
                        .padding(horizontal = 2.dp)
                        .size(12.dp)
                        .background(color = color, shape = CircleShape)
                        .border(0.5.dp, Color.LightGray, CircleShape)
                )
            }
        }
    }
}
