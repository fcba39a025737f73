/*
 * Shared spacings and sizes for the app's layouts, each a fixed Dp value. Changing one changes
 * every screen that reads it, so a value is best retuned here rather than overridden at a call
 * site.
 */
package common

import androidx.compose.ui.unit.dp

object AppDimens {
    val spacingMedium = 8.dp
    val spacingLarge = 16.dp
    val itemSpacing = 8.dp
    val sectionSpacing = 16.dp
    val contentSpacing = 16.dp
    val buttonSpacing = 12.dp
    val screenPadding = 16.dp
    val chipPadding = 6.dp
    val iconSize = 18.dp
    val iconTextSpacing = 8.dp
    val itemSize = 44.dp
    val logoSize = 64.dp
    val borderWidth = 1.5.dp
    val cornerRadius = 8.dp
    val sheetElevation = 8.dp
    val cardMinWidth = 200.dp
    val cardMaxWidth = 320.dp
    val cardElevation = 4.dp
    val cardPressedElevation = 8.dp
    val buttonEndPadding = 8.dp
    val mgx = 12.dp
    /**
     * The handle's touch target of 32 is larger than its drawn circle of 24, which in turn holds a
     * 14 icon.
     */
    val HandleTouchSize = 32.dp
    val HandleVisualSize = 24.dp
    val HandleIconSize = 14.dp
    val mgx2 = 2.dp
    val mgx4 = 4.dp
    val mgx8 = 8.dp
    val mgx16 = 16.dp
}
