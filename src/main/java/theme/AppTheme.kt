package theme

import android.os.Build
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.dynamicDarkColorScheme
import androidx.compose.material3.dynamicLightColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import app.settings.AppSettings

/**
 * The app's theme from the saved display settings: dark when the system is dark unless dark mode is
 * disabled; dynamic colour where the platform has it (API 31+) and the setting is on.
 */
@Composable
fun AppTheme(settings: AppSettings, content: @Composable () -> Unit) {
    val dark = isSystemInDarkTheme() && !settings.isDarkModeDisabled
    val context = LocalContext.current
    val colorScheme = when {
        settings.isDynamicColor && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ->
            if (dark) dynamicDarkColorScheme(context) else dynamicLightColorScheme(context)
        dark -> darkColorScheme(primary = AppColors.virtualTeal)
        else -> lightColorScheme(primary = AppColors.brand)
    }
    MaterialTheme(colorScheme = colorScheme, content = content)
}
