/*
 * Reads the stored crash count once from the app settings store and returns 0 when the key is
 * absent.
 */
package app.settings

import android.content.Context
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

class AdStrategyLoader(private val appContext: Context) {

    suspend fun load(): Int {
        val first = appContext.dataStore.data.map {
            it[CrashKeys.crashNumberKey] as Int? ?: 0
        }.first()
        return first
    }
}
