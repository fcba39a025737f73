package settings

import android.content.Context
import app.settings.AdStrategyLoader
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

// Reads the stored crash count once; 0 when none was stored.
class CrashCountQuery(private val context: Context, private val continuation: Continuation<*>?) : suspend (CoroutineScope) -> Int {
    override suspend fun invoke(scope: CoroutineScope): Int = AdStrategyLoader(context.applicationContext).load()
}
