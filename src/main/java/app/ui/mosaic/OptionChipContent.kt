/*
 * Renders one entry of a lazy list of option chips, where kind picks both the item type and the
 * chip's look. The caller supplies the whole items list, the current selection and a click
 * callback; invoke casts items[index] to the expected type, compares it with selected to decide
 * highlighting, and on click passes the item to onSelect, ignoring whatever it returns.
 */
package app.ui.mosaic

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.editor.BlurLabelContent
import c5.MosaicPalette
import c5.MosaicStyle
import common.AppDimens
import common.BlurType

// kind 0: palettes, 1: mosaic styles, otherwise: blur types
class OptionChipContent(private val items: List<Any>, private val selected: Any, private val onSelect: (Any) -> Any?, private val kind: Int) {
    /**
     * The scope argument is unused; index must be within items, and every element must match
     * kind's type, or the cast throws ClassCastException.
     */
    @Composable
    fun invoke(scope: LazyItemScope, index: Int) {
        when (kind) {
            0 -> {
                val item = items[index] as MosaicPalette
                // Palettes are matched by id rather than by instance
                val isSelected = (selected as MosaicPalette).id == item.id

                // A selected palette gets a primaryContainer fill and a primary border; others get
                // half-transparent surfaceVariant and no border.
                Surface(
                    onClick = { onSelect(item) },
                    modifier = Modifier.wrapContentSize(),
                    shape = RoundedCornerShape(20.dp),
                    color = if (isSelected) MaterialTheme.colorScheme.primaryContainer else MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.5f),
                    border = if (isSelected) BorderStroke(AppDimens.borderWidth, MaterialTheme.colorScheme.primary) else null
                ) {
                    PaletteSwatchContent(item)
                }
            }
            1 -> {
                val item = items[index] as MosaicStyle
                // Matched with ==, so MosaicStyle's own equals decides which chip is lit.
                val isSelected = selected as MosaicStyle? == item

                FilterChip(
                    selected = isSelected,
                    onClick = { onSelect(item) },
                    label = { ChipLabelContent(item) },
                    shape = CircleShape
                )
            }
            else -> {
                val item = items[index] as BlurType

                // MAGIC draws nothing at all, so its index leaves no chip and no space in the
                // list.
                if (item != BlurType.MAGIC) {
                    // Unlike palettes, blur types are matched with == rather than by id.
                    val isSelected = selected as BlurType? == item
                    FilterChip(
                        selected = isSelected,
                        onClick = { onSelect(item) },
                        label = { ChipLabelContent(item) },
                        leadingIcon = { BlurLabelContent(item) },
                        shape = CircleShape
                    )
                }
            }
        }
    }
}
