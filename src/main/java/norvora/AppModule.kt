package norvora

import org.koin.android.ext.koin.androidApplication
import org.koin.core.module.dsl.viewModel
import org.koin.dsl.module

/** Koin module behind SettingsScreen's koinViewModel(); the Application class starts Koin with it. */
val appModule = module {
    viewModel { SettingsViewModel(androidApplication()) }
}
