package com.itdragon.autoblur

import android.app.Application
import app.ads.AdLogJob
import app.settings.CrashGate
import kotlinx.coroutines.runBlocking
import norvora.appModule
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin

/** Starts Koin so that screens can take their view models with koinViewModel(). */
class App : Application() {

    override fun onCreate() {
        super.onCreate()
        startKoin {
            androidContext(this@App)
            modules(appModule)
        }
        // Crashes are counted for the crash screen; the ad counters start from today's stored counts.
        CrashGate.install(this)
        runBlocking(block = AdLogJob(this, null, 0))
    }

    // Only emulated processes (such as Robolectric's, between tests) terminate; Koin is stopped so
    // that the next start begins afresh.
    override fun onTerminate() {
        stopKoin()
        super.onTerminate()
    }
}
