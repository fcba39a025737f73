/*
 * The effects a face can take, each with a stored id, a label shown to the user and a rounded
 * Material icon.
 */
package common

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.AutoFixHigh
import androidx.compose.material.icons.rounded.BlurOn
import androidx.compose.material.icons.rounded.EmojiEmotions
import androidx.compose.material.icons.rounded.GridOn
import androidx.compose.material.icons.rounded.HorizontalRule
import androidx.compose.ui.graphics.vector.ImageVector

// The view model branches on the ordinal, so the order of the constants is fixed.
enum class BlurType(val id: String, val label: String, val icon: ImageVector) {
    /**
     * SettingsViewModel stores these ids under default_blur_type, and an id it cannot match reads
     * back as MOSAIC, so renaming an id resets saved choices.
     */
    MOSAIC("mosaic", "Mosaic", Icons.Rounded.GridOn),
    BLUR("blur", "Blur", Icons.Rounded.BlurOn),
    MAGIC("magic", "Magic", Icons.Rounded.AutoFixHigh),
    EMOJI("emoji", "Emoji", Icons.Rounded.EmojiEmotions),
    SOLID("solid", "Bar", Icons.Rounded.HorizontalRule);

    companion object {
        /**
         * options is entries in declaration order, the same order cycleBlurType steps through, so
         * SOLID wraps back to MOSAIC.
         */
        val options: List<BlurType> = entries
    }
}
