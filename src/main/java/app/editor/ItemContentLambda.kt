/*
 * Draws one cell of a lazy row of pickable items. The cell is a circle of AppDimens.itemSize, and
 * a click hands the item to onSelect through an action object. items must hold Color values when
 * kind is 0 and Strings otherwise. A mismatch throws ClassCastException at the cast, and an index
 * outside the list throws IndexOutOfBoundsException.
 */
package app.editor

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import common.AppDimens
import app.ui.mosaic.SelectItemAction

// kind 0 renders color swatches, any other kind renders text items
internal class ItemContentLambda(
    private val kind: Int,
    private val onSelect: (Any) -> Unit,
    private val items: List<Any>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        when (kind) {
            0 -> {
                val color: Color = items[index] as androidx.compose.ui.graphics.Color
                // clip comes before background, so the fill is round, and before clickable, so the
                // touch ripple stays inside the circle. The light gray ring keeps pale swatches
                // visible.
                Box(
                    modifier = Modifier.size(AppDimens.itemSize)
                        .clip(CircleShape)
                        .background(color)
                        .border(1.dp, Color.LightGray, CircleShape)
                        .clickable(
                            onClick = ColorSelectAction(onSelect, color)
                        )
                )
            }
            else -> {
                val item: String = items[index] as String
                // Half-alpha surfaceVariant gives text items a faint round backdrop that follows
                // the current theme.
                val boxModifier: Modifier =
                    Modifier
                        .size(AppDimens.itemSize)
                        .clip(CircleShape)
                        .background(MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.5f))
                        .clickable(
                            onClick = SelectItemAction(2, onSelect, item)
                        )
                Box(
                    modifier = boxModifier,
                    contentAlignment = androidx.compose.ui.Alignment.Center
                ) {
                    // The clip on the box also cuts off text wider than the circle, so long
                    // strings are trimmed at its edge.
                    Text(
                        text = item,
                        fontSize = 24.sp
                    )
                }
            }
        }
    }
}
