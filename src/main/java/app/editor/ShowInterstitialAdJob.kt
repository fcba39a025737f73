/*
 * Runs once an export has produced a URI. It counts and logs the save, then decides whether to
 * show the loaded interstitial before the completion action onDone runs. If the ad is shown,
 * onDone is left to InterstitialDismissCallback, which runs it when the ad closes or fails to
 * show. Otherwise onDone runs here, also when an exception is caught. With no exportedUri in
 * uiState nothing happens, and the save is not counted.
 */
package app.editor

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.net.Uri
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.ads.AdCounters
import app.ads.AdLogJob
import com.google.android.gms.ads.interstitial.InterstitialAd
import norvora.EditorState
import norvora.FaceEffectViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ShowInterstitialAdJob(
    private val context: Context,
    private val uiState: State<EditorState>,
    private val onFinished: (Uri) -> Unit,
    private val viewModel: FaceEffectViewModel,
    private val adState: MutableState<InterstitialAd?>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        var helperContext: Context = context
        var imageUri: Uri? = uiState.value.exportedUri
        if (imageUri != null) {
            // A single action instance serves every exit below and the dismiss callback, so each
            // path ends with the same completion.
            var onDone = androidx.compose.foundation.lazy.InterstitialDoneAction(this.onFinished, imageUri, this.viewModel, 4)
            try {
                // The counter is raised before the check so this save counts: the first save gives
                // saveCount 1.
                var previousSaves: Int = AdCounters.saveCount
                var saves: Int = previousSaves + 1
                AdCounters.saveCount = saves
                var job = AdLogJob(helperContext, null, 3)
                AdCounters.scope.launch(block = job)
                // InterstitialDismissCallback raises adsShown each time an ad appears, so after
                // five shown ads no further ad is offered.
                val adsShown: Int = AdCounters.adsShown
                val saveCount: Int = AdCounters.saveCount
                // An ad is due on the 2nd, 6th, 10th, ... save while fewer than five ads were shown
                val totalLimitReached: Boolean = adsShown >= 5
                val pureLimitReached: Boolean = saveCount <= 1
                // Worked values: save 2 gives 0 % 4 = 0 and save 6 gives 4 % 4 = 0, while save 3
                // gives 1. Save 1 gives -1 % 4 = -1 in Kotlin and is already excluded by
                // pureLimitReached.
                val shouldShowByFrequency: Boolean = (saveCount + -2) % 4 == 0
                val shouldShowAd: Boolean = !totalLimitReached && !pureLimitReached && shouldShowByFrequency
                // If the due ad has not finished loading, this save passes without one and its
                // turn is lost.
                val adAvailable: Boolean = this.adState.value != null
                if (shouldShowAd && adAvailable) {
                    var ad: InterstitialAd? = this.adState.value
                    // The callback is attached before show, so a dismissal or failure empties
                    // adState and runs onDone.
                    if (ad != null) ad.setFullScreenContentCallback(
                        InterstitialDismissCallback(
                            onDone,
                            this.adState,
                            helperContext
                        )
                    )
                    // Unwrap the context until the hosting activity is found
                    while (helperContext is ContextWrapper) {
                        // Activity is itself a ContextWrapper, so each level is tested as an
                        // Activity before stepping to its baseContext.
                        var act: Activity? = helperContext as? Activity
                        if (act != null) {
                            var findActivity: Activity? = act
                            if (findActivity != null) {
                                var adToShow: InterstitialAd? = this.adState.value
                                if (adToShow != null) adToShow.show(findActivity)
                            }
                            // Returning here skips onDone, which the dismiss callback now runs.
                            return
                        }
                        helperContext = helperContext.baseContext
                    }
                    // When no activity is found in the chain, the ad cannot be shown, so the flow
                    // finishes at once.
                    onDone.invoke()
                } else {
                    onDone.invoke()
                }
            } catch (e: Exception) {
                // Any failure while counting or showing still runs the completion, so the caller
                // is not left waiting.
                onDone.invoke()
            }
        }
    }
}
