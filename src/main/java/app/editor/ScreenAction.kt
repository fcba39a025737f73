package app.editor

import ui.sheet.ComposeBinding

/** The home card's click (kind 1): opens the image picker for any image type. */
class ScreenAction(val binding: ComposeBinding, val kind: Int) : () -> Unit {
    override fun invoke() = binding.launcher.launch("image/*")
}
