/*
 * Keeps the shared ad slot in step with loading: a loaded interstitial is stored for
 * ShowInterstitialAdJob to show.
 */
package app.editor

import androidx.compose.runtime.MutableState
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

internal class InterstitialLoadCallback(
    private val adState: MutableState<InterstitialAd?>
) : InterstitialAdLoadCallback() {
    override fun onAdFailedToLoad(adError: LoadAdError) {
        // After a failure the slot is null, so the show job finishes without an ad.
        adState.value = null
    }

    override fun onAdLoaded(interstitialAd: InterstitialAd) {
        adState.value = interstitialAd
    }
}
