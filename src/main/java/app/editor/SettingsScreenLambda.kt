/*
 * Builds the settings screen's three switch rows in two forms. settingsScreenContent returns the
 * Scaffold content lambda, with one list item per setting. SettingsScreenLambda renders one of the
 * same rows, chosen by a section index, when invoked with an item scope, a Composer and a changed
 * mask. Both read the current AppSettings from the shared State during composition and pass each
 * toggle straight to the matching SettingsViewModel setter. A switch therefore shows whatever
 * value the State holds, not a local copy.
 */
package app.editor

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Palette
import androidx.compose.material.icons.rounded.LightMode
import androidx.compose.material.icons.rounded.Speed
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.itdragon.autoblur.R
import app.settings.AppSettings
import norvora.SettingsViewModel

/**
 * Scaffold content of the settings screen: a list of switch settings.
 */
fun settingsScreenContent(
    settingsState: State<AppSettings>,
    viewModel: SettingsViewModel
): @Composable (PaddingValues) -> Unit = { innerPadding ->
    LazyColumn(modifier = Modifier.fillMaxSize().padding(innerPadding)) {
        // settingsState.value is read inside the item lambda during composition, so a settings
        // change makes the rows re-read their checked values.
        item {
            val title = stringResource(R.string.settings_disable_dark_mode_title)
            val description = stringResource(R.string.settings_disable_dark_mode_desc)
            val imageVector = Icons.Rounded.LightMode
            val checked = settingsState.value.isDarkModeDisabled
            // Only forwards the new value. Nothing is stored locally, so the switch changes only
            // after settingsState changes.
            val onCheckedChange = { it: Boolean ->
                viewModel.setDarkModeDisabled(it)
            }
            SwitchSettingItem(
                title,
                description,
                imageVector,
                checked,
                onCheckedChange
            )
        }
        item {
            val title = stringResource(R.string.settings_dynamic_color_title)
            val description = stringResource(R.string.settings_dynamic_color_desc)
            // Icons.Default is the filled icon set, while the other two rows use rounded icons.
            val imageVector = Icons.Default.Palette
            val checked = settingsState.value.isDynamicColor
            val onCheckedChange = { it: Boolean ->
                viewModel.setDynamicColor(it)
            }
            SwitchSettingItem(
                title,
                description,
                imageVector,
                checked,
                onCheckedChange
            )
        }
        item {
            val title = stringResource(R.string.settings_smooth_mode_title)
            val description = stringResource(R.string.settings_smooth_mode_desc)
            val imageVector = Icons.Rounded.Speed
            val checked = settingsState.value.isSmoothMode
            val onCheckedChange = { it: Boolean ->
                viewModel.setSmoothMode(it)
            }
            // Arguments are positional, in the order title, description, icon, checked, callback,
            // the same order SettingsScreenLambda uses.
            SwitchSettingItem(
                title,
                description,
                imageVector,
                checked,
                onCheckedChange
            )
        }
    }
}

/**
 * One display row of the settings list as a list item (DispatchingBlock kind 19): section 0 is
 * disable dark mode, 1 dynamic colour, any other smooth mode. Called as (LazyItemScope, Composer, changed).
 */
class SettingsScreenLambda(val settings: SettingsViewModel, val state: State<*>, val section: Int) : (Any?, Any?, Any?) -> Any? {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any {
        // Each parameter is cast before anything is emitted. A wrong scope, Composer or non-Int
        // changed value throws ClassCastException.
        runComposable(p1 as LazyItemScope, p2 as Composer, p3 as Int) {
            // Read in composition, so a settings change recomposes this row.
            val value = (state as State<AppSettings>).value
            // Setters are passed as bound references, making the same calls as the lambdas in
            // settingsScreenContent.
            when (section) {
                0 -> SwitchSettingItem(stringResource(R.string.settings_disable_dark_mode_title), stringResource(R.string.settings_disable_dark_mode_desc), Icons.Rounded.LightMode, value.isDarkModeDisabled, settings::setDarkModeDisabled)
                1 -> SwitchSettingItem(stringResource(R.string.settings_dynamic_color_title), stringResource(R.string.settings_dynamic_color_desc), Icons.Default.Palette, value.isDynamicColor, settings::setDynamicColor)
                else -> SwitchSettingItem(stringResource(R.string.settings_smooth_mode_title), stringResource(R.string.settings_smooth_mode_desc), Icons.Rounded.Speed, value.isSmoothMode, settings::setSmoothMode)
            }
        }
        // Returns Unit because the three-argument function type declares an Any result.
        return Unit
    }
}
