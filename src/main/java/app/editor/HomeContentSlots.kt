/*
 * Keeps fixed composable lambdas as properties of a single object, so each one is built once and
 * the same instance is handed out wherever it is used. Callers decide where each lambda goes and
 * what a tap does, because none of these lambdas attaches a click handler or any state.
 */
package app.editor

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.AddPhotoAlternate
import androidx.compose.material.icons.rounded.Settings
import androidx.compose.material.icons.rounded.Share
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.itdragon.autoblur.R
import common.AppDimens

/** The home screen's and drawer's fixed content slots, used by ScreenLambda kinds 2, 3 and 4. */
object HomeContentSlots {
    /**
     * Only the share icon is drawn here; the button wrapped around it supplies the click.
     */
    val topBarActionContent: @Composable () -> Unit = {
        Icon(Icons.Rounded.Share, stringResource(R.string.share_app))
    }
    /**
     * The ColumnScope receiver lets this run as a Column-scoped slot. The inner Column fills that
     * slot and centres the icon and title both ways.
     */
    val homeCardContent: @Composable ColumnScope.() -> Unit = {
        Column(Modifier.fillMaxSize(), Arrangement.Center, Alignment.CenterHorizontally) {
            // The description is null because the title below already names the action.
            Icon(Icons.Rounded.AddPhotoAlternate, null, Modifier.size(72.dp))
            Text(stringResource(R.string.home_pick_photo), style = MaterialTheme.typography.titleLarge)
        }
    }
    /**
     * A single hint line, inset by the screen padding.
     */
    val homeHintContent: @Composable () -> Unit = {
        Text(stringResource(R.string.home_hint), Modifier.padding(AppDimens.screenPadding), style = MaterialTheme.typography.bodyMedium)
    }
    /**
     * The launcher icon uses the app name as its description, since it stands in for the name in
     * the drawer header.
     */
    val drawerLogoContent: @Composable () -> Unit = {
        Image(painterResource(R.drawable.ic_launcher), stringResource(R.string.app_name))
    }
    /**
     * Label and icon are separate lambdas so that a drawer item can place each one in its own
     * slot.
     */
    val drawerItemLabel: @Composable () -> Unit = { Text(stringResource(R.string.settings)) }
    /**
     * The icon has no description because the label above already says "settings".
     */
    val drawerItemIcon: @Composable () -> Unit = { Icon(Icons.Rounded.Settings, null) }
}
