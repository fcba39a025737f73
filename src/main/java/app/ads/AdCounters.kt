package app.ads

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * Today's interstitial and save counts read by the interstitial rule, and the scope its log jobs
 * run in.
 */
object AdCounters {
    var adsShown: Int = 0
    var saveCount: Int = 0
    val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
}
