/*
 * Stateless: the caller owns the sticker history and both callbacks, and this panel only lays them
 * out. The lazy row composes only the thumbnails that are on screen, so a long history costs
 * little.
 */
package app.editor

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AddPhotoAlternate
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.itdragon.autoblur.R
import common.AppDimens
import theme.AppShapes

// Sticker doodles, under the emoji row: the picker button, then the history (oldest first). A tap
// on a sticker adds it as a doodle.
@Composable
fun StickerPanel(
    stickerHistory: List<StickerItem>,
    onStickerAdd: () -> Unit,
    onStickerSelected: (StickerItem) -> Unit
) {
    // The spacer is emitted into the caller's layout, so it makes a vertical gap only when the
    // panel sits in a Column.
    Spacer(modifier = Modifier.height(AppDimens.spacingMedium))
    // The spacing between items matches the spacer's height, so gaps look the same in both
    // directions.
    LazyRow(horizontalArrangement = Arrangement.spacedBy(AppDimens.spacingMedium), verticalAlignment = Alignment.CenterVertically) {
        // The picker button is a fixed first item, so it stays at the start and still shows when
        // the history is empty.
        item {
            // The same onStickerAdd is what EditorCallbackBindings.onAddEffect calls.
            IconButton(onClick = onStickerAdd) { Icon(Icons.Default.AddPhotoAlternate, stringResource(R.string.add_sticker)) }
        }
        // Items have no key, so they are identified by position. Clipping before clickable keeps
        // the ripple inside the rounded 40dp thumbnail. The description is the URI's last path
        // segment, or null when the URI has none.
        items(stickerHistory) { sticker ->
            Image(
                bitmap = sticker.bitmap.asImageBitmap(),
                contentDescription = sticker.uri.lastPathSegment,
                modifier = Modifier.size(40.dp).clip(AppShapes.SmallRadius).clickable { onStickerSelected(sticker) },
                contentScale = ContentScale.Crop
            )
        }
    }
}
