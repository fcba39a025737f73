package app.editor

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Palette
import androidx.compose.material.icons.rounded.LightMode
import androidx.compose.material.icons.rounded.Speed
import androidx.compose.runtime.Composable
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
        // Items appear in the order they are declared. Each reads settingsState.value inside its
        // own item, so a settings change recomposes the affected rows.
        item {
            val s = stringResource(R.string.settings_disable_dark_mode_title)
            val s_2 = stringResource(R.string.settings_disable_dark_mode_desc)
            val imageVector = Icons.Rounded.LightMode
            val checked = settingsState.value.isDarkModeDisabled
            // The toggle only writes to the view model. The switch shows the new value once it
            // returns through settingsState, since no local state is kept.
            val invoke = { it: Boolean ->
                viewModel.setDarkModeDisabled(it)
            }
            // Arguments are positional: title, description, icon, checked state, then the change
            // handler.
            switchSettingItem(
                s,
                s_2,
                imageVector,
                checked,
                invoke
            )
        }
        item {
            val s = stringResource(R.string.settings_dynamic_color_title)
            val s_2 = stringResource(R.string.settings_dynamic_color_desc)
            // Icons.Default is the same set as Icons.Filled, unlike the Rounded icons in the other
            // rows.
            val imageVector = Icons.Default.Palette
            val checked = settingsState.value.isDynamicColor
            val invoke = { it: Boolean ->
                viewModel.setDynamicColor(it)
            }
            switchSettingItem(
                s,
                s_2,
                imageVector,
                checked,
                invoke
            )
        }
        item {
            val s = stringResource(R.string.settings_smooth_mode_title)
            val s_2 = stringResource(R.string.settings_smooth_mode_desc)
            val imageVector = Icons.Rounded.Speed
            val checked = settingsState.value.isSmoothMode
            val invoke = { it: Boolean ->
                viewModel.setSmoothMode(it)
            }
            switchSettingItem(
                s,
                s_2,
                imageVector,
                checked,
                invoke
            )
        }
    }
}
