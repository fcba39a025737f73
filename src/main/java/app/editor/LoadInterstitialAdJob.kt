/*
 * Coroutine body run before a save finishes. It starts a SaveImageJob for the URI parsed from
 * adUrl, then requests an interstitial whose result lands in adState through
 * InterstitialLoadCallback.
 */
package app.editor

import android.app.Application
import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import androidx.lifecycle.viewModelScope
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.interstitial.InterstitialAd
import norvora.FaceEffectViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import ui.sheet.SaveImageJob

internal class LoadInterstitialAdJob(
    private val viewModel: FaceEffectViewModel,
    private val adUrl: String,
    private val context: Context,
    private val adState: MutableState<InterstitialAd?>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        var applicationContext: Context = this.viewModel.getApplication<Application>().applicationContext
        // Uri.parse does not validate its input, so a malformed string still yields a Uri.
        var uri: Uri? = Uri.parse(this.adUrl)
        val vmScope = this.viewModel.viewModelScope
        var job = SaveImageJob(this.viewModel, applicationContext, uri, null, 1)
        // This runs on viewModelScope, not on the scope passed in, so the save lives as long as
        // the view model. launch returns at once, and the save runs alongside the ad request
        // below.
        vmScope.launch(block = job)

        var request: AdRequest = AdRequest.Builder().build()
        // load returns immediately and the ad arrives later through the callback. adState may
        // therefore still be null when ShowInterstitialAdJob checks it.
        InterstitialAd.load(
            context,
            "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX",
            request,
            InterstitialLoadCallback(this.adState)
        )
    }
}
