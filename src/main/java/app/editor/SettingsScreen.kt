/*
 * Builds the settings screen: a collapsing top bar over a lazy list of grouped rows whose values
 * come from SettingsViewModel state flows. Each switch or clickable row reads its value from the
 * collected settings state and writes changes back through a view-model setter. The view model
 * then emits new state and the screen recomposes. Section headers and the spacers before them are
 * separate list items. The display section is produced by a block invoked on the list scope, so
 * its rows appear between Processing and About.
 */
package app.editor

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.AddLocationAlt
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.PrivacyTip
import androidx.compose.material.icons.filled.RestartAlt
import androidx.compose.material.icons.filled.Save
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.animation.core.DispatchingBlock
import common.AppDimens
import norvora.SettingsViewModel
import org.koin.androidx.compose.koinViewModel

/**
 * Settings screen.
 *
 * @param onBackClick Navigate back
 * @param viewModel SettingsViewModel
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SettingsScreen(
    onBackClick: () -> Unit,
    viewModel: SettingsViewModel = koinViewModel()
) {
    // Delegated, so every read below sees the latest emitted settings and recomposes when it
    // changes.
    val settingsState by viewModel.settingsState.collectAsState()
    // The display settings (disable dark mode, dynamic colour, smooth mode) drawn by kind 19.
    val appSettings = viewModel.appSettings.collectAsState()
    // Passed to both the Scaffold's nestedScroll and the TopAppBar, so scrolling the list
    // collapses the bar fully before the content scrolls under it.
    val scrollBehavior = TopAppBarDefaults.exitUntilCollapsedScrollBehavior()

    // Scaffold with TopAppBar
    Scaffold(
        modifier = Modifier
            .nestedScroll(scrollBehavior.nestedScrollConnection),

        topBar = {
            TopAppBar(
                title = { Text("Settings") },
                navigationIcon = {
                    IconButton(
                        onClick = onBackClick
                    ) {
                        Icon(
                            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                            contentDescription = "Back"
                        )
                    }
                },
                scrollBehavior = scrollBehavior
            )
        }
    ) { padding ->

        // LazyColumn for all settings items
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
        ) {

            // Save & Share section
            item {
                SettingsGroupHeader("Save & Share")
            }

            item {
                // Shows settingsState.autoSave and only asks the view model to change it; the
                // switch moves once the new state is emitted.
                SwitchSettingItem(
                    title = "Auto-save after processing",
                    subtitle = "Automatically save edited images",
                    icon = Icons.Filled.Save,
                    checked = settingsState.autoSave,
                    onCheckedChange = { viewModel.setAutoSave(it) }
                )
            }

            item {
                SwitchSettingItem(
                    title = "Show share options",
                    subtitle = "Display share dialog after saving",
                    icon = Icons.Filled.Share,
                    checked = settingsState.showShareOptions,
                    onCheckedChange = { viewModel.setShowShareOptions(it) }
                )
            }

            // Default Settings section
            item {
                // Spacer and header share one item, so they scroll as a unit and keep their gap.
                SpacerItem()
                SettingsGroupHeader("Default Settings")
            }

            item {
                SwitchSettingItem(
                    title = "Map Bottom Location Pin",
                    subtitle = "Open location added to map pin",
                    icon = Icons.Filled.AddLocationAlt,
                    checked = settingsState.addPinToMap,
                    onCheckedChange = { viewModel.setAddPinToMap(it) }
                )
            }

            // Processing section
            item {
                SpacerItem()
                SettingsGroupHeader("Processing")
            }

            item {
                // The subtitle is recomputed from the current state, and each tap moves the
                // default blur type to the next one in the view model.
                SettingsItem(
                    title = "Default Blur Type",
                    subtitle = settingsState.getDefaultBlurTypeDescription(),
                    icon = Icons.Filled.AutoAwesome,
                    type = SettingsType.DROPDOWN,
                    onClick = { viewModel.cycleBlurType() }
                )
            }

            // Display section: its header, the three display rows and their section header.
            DispatchingBlock(19, viewModel, appSettings).invoke(this)

            // This header follows whatever the display block added to the list scope just above.
            item {
                SpacerItem()
                SettingsGroupHeader("About")
            }

            item {
                // No onClick is passed, so this row takes SettingsItem's default type and click
                // behaviour.
                SettingsItem(
                    title = "Version",
                    subtitle = "1.0.0",
                    icon = Icons.Filled.Info
                )
            }

            item {
                SettingsItem(
                    title = "Packages Used",
                    subtitle = "Kotlin, Android SDK, AndroidX Jetpack, Canvas API, ML-Kit, CameraX, Media3-Exoplayer, Koin, Splashscreen-API, Coil, Navigation-Compose, Compose & Material3",
                    icon = Icons.Filled.Info
                )
            }

            item {
                SettingsItem(
                    title = "Privacy Policy",
                    subtitle = "Learn about data usage",
                    icon = Icons.Filled.PrivacyTip,
                    type = SettingsType.DESCRIPTION,
                    onClick = { }
                )
            }

            // Reset section
            item {
                SpacerItem()
                SettingsGroupHeader("Reset")
            }

            item {
                // Restoring defaults goes through the view model; every row here updates from the
                // state it emits afterwards.
                SettingsItem(
                    title = "Reset All Settings",
                    subtitle = "Restore default settings",
                    icon = Icons.Filled.RestartAlt,
                    onClick = { viewModel.resetToDefaults() }
                )
            }

            // Bottom spacing
            item {
                // A trailing spacer keeps the last row clear of the list's bottom edge.
                SpacerItem()
            }
        }
    }
}

/**
 * Primary-coloured label with extra top padding to separate the groups.
 */
@Composable
fun SettingsGroupHeader(
    text: String
) {
    Text(
        text = text,
        style = MaterialTheme.typography.labelLarge,
        color = MaterialTheme.colorScheme.primary,
        modifier = Modifier
            .padding(
                start = AppDimens.mgx8,
                top = AppDimens.mgx16,
                bottom = AppDimens.mgx4
            )
    )
}

/**
 * A row whose trailing Switch is fully controlled: it shows `checked` and passes toggles to
 * onCheckedChange, keeping no state of its own.
 */
@Composable
fun SwitchSettingItem(
    title: String,
    subtitle: String,
    icon: ImageVector,
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit
) {
    // The Switch handles the toggle itself; the ListItem has no click handler, so tapping
    // elsewhere on the row does nothing.
    ListItem(
        headlineContent = { Text(title) },
        supportingContent = { Text(subtitle) },
        leadingContent = {
            Icon(
                imageVector = icon,
                contentDescription = null
            )
        },
        trailingContent = {
            Switch(
                checked = checked,
                onCheckedChange = onCheckedChange
            )
        },
        modifier = Modifier
            .padding(
                vertical = AppDimens.mgx2
            )
    )
}
