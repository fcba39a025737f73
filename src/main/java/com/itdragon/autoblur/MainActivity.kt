package com.itdragon.autoblur

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import app.editor.CrashScreen
import app.settings.CrashGate
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import app.navigation.NavActionLambda
import app.settings.SettingsRepository
import theme.AppTheme

/** The app's only activity: the saved display settings pick the theme, NavActionLambda builds the routes. */
class MainActivity : ComponentActivity() {

    @Suppress("UNCHECKED_CAST")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The crash gate: after a counted crash, CrashScreen is shown instead of the routes.
        val crashed = mutableStateOf(CrashGate.pending(this))
        setContent {
            val settings by SettingsRepository.getInstance(this).settings.collectAsState()
            AppTheme(settings) {
                val navController = rememberNavController()
                // Restart leaves the crash screen for the routes; Update opens the app's store page.
                if (crashed.value) CrashScreen({ crashed.value = false }, { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName"))) }) else NavHost(
                    navController, startDestination = "home",
                    builder = NavActionLambda(navController, 0) as NavGraphBuilder.() -> Unit,
                )
            }
        }
    }
}
