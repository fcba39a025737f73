package screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.itdragon.autoblur.R

// Contents of the crash screen's buttons: the outlined one updates the app, the filled one restarts it.
object ButtonContents {
    val outlined: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.crash_update)) }
    val filled: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.crash_restart)) }
}
