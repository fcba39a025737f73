package app.settings

import android.content.Context
import android.os.Process
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking

/**
 * An uncaught crash is counted (UpdateCrashCountAction) and marked pending in the settings store
 * before the process ends; the next start shows CrashScreen while the mark is set, and AdLogJob
 * kind 4 clears it once the screen shows.
 */
object CrashGate {
    @Suppress("UNCHECKED_CAST")
    fun install(context: Context) = Thread.setDefaultUncaughtExceptionHandler { _, _ ->
        runBlocking {
            context.dataStore.edit(UpdateCrashCountAction(false, null) as suspend (MutablePreferences) -> Unit)
            context.dataStore.edit { it[CrashKeys.crashPendingKey] = true }
        }
        Process.killProcess(Process.myPid())
    }

    fun pending(context: Context): Boolean = runBlocking { context.dataStore.data.first()[CrashKeys.crashPendingKey] ?: false }
}
