/*
 * Follows a shown interstitial through its full-screen lifecycle. When the ad is dismissed or
 * fails to show, it empties the shared ad slot and runs the completion action. When the ad
 * appears, it raises the shown-ad counter and logs that event on AdCounters.scope.
 */
package app.editor

import android.content.Context
import androidx.compose.runtime.MutableState
import app.ads.AdCounters
import app.ads.AdLogJob
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.interstitial.InterstitialAd
import kotlinx.coroutines.launch

internal class InterstitialDismissCallback(
    private val onDone: androidx.compose.foundation.lazy.InterstitialDoneAction,
    private val adState: MutableState<InterstitialAd?>,
    private val context: Context
) : FullScreenContentCallback() {
    override fun onAdDismissedFullScreenContent() {
        // Emptying the slot keeps the consumed ad from being shown a second time.
        adState.value = null
        onDone.invoke()
    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        adState.value = null
        onDone.invoke()
    }

    override fun onAdShowedFullScreenContent() {
        // ShowInterstitialAdJob reads this counter and stops offering ads once it reaches five.
        AdCounters.adsShown = AdCounters.adsShown + 1
        var job = AdLogJob(context, null, 2)
        AdCounters.scope.launch(block = job)
    }
}
