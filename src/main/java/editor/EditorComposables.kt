package editor

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import app.editor.SettingsGroupHeader
import app.editor.SpacerItem

/** Fixed list items of the settings display section (DispatchingBlock kind 19). */
object EditorComposables {
    val headerItem: @Composable LazyItemScope.() -> Unit = {
        SpacerItem()
        SettingsGroupHeader("Display")
    }
    val sectionItem: @Composable LazyItemScope.() -> Unit = {
        SpacerItem()
        SettingsGroupHeader("Performance")
    }
}
