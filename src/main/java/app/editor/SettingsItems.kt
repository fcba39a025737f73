package app.editor

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.OpenInNew
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material3.Icon
import androidx.compose.material3.ListItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import common.AppDimens

/** What a settings row's trailing icon says a tap does: nothing shown, next value, or open a page. */
enum class SettingsType { DEFAULT, DROPDOWN, DESCRIPTION }

/** A settings row; the whole row is clickable only when onClick is given. */
@Composable
fun SettingsItem(
    title: String,
    subtitle: String,
    icon: ImageVector,
    type: SettingsType = SettingsType.DEFAULT,
    onClick: (() -> Unit)? = null
) {
    ListItem(
        headlineContent = { Text(title) },
        supportingContent = { Text(subtitle) },
        leadingContent = { Icon(imageVector = icon, contentDescription = null) },
        trailingContent = {
            when (type) {
                SettingsType.DROPDOWN -> Icon(Icons.Filled.ArrowDropDown, contentDescription = null)
                SettingsType.DESCRIPTION -> Icon(Icons.AutoMirrored.Filled.OpenInNew, contentDescription = null)
                SettingsType.DEFAULT -> Unit
            }
        },
        modifier = (if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier)
            .padding(vertical = AppDimens.mgx2)
    )
}

/** Space between settings sections. */
@Composable
fun SpacerItem() {
    Spacer(Modifier.height(AppDimens.mgx16))
}
