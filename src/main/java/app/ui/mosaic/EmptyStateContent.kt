package app.ui.mosaic

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.LocalContext
import app.ads.AdLogJob
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.itdragon.autoblur.R
import common.AppDimens

/** The home screen's bottom area: a short note under the pick card. */
@Composable
fun EmptyStateContent() {
    // Shown once the home screen is up: today's home-banner flag is set (AdLogJob kind 1).
    LaunchedEffect(Unit, block = AdLogJob(LocalContext.current, null, 1))
    Text(stringResource(R.string.home_footer), Modifier.padding(AppDimens.screenPadding), style = MaterialTheme.typography.labelMedium)
}
