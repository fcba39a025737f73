package androidx.compose.foundation.lazy

import android.net.Uri
import norvora.FaceEffectViewModel

/**
 * The interstitial path's onDone (kind 4): whether or not an ad was shown, the flow carries on to
 * onFinished with the saved image's URI.
 */
class InterstitialDoneAction(
    val onFinished: (Uri) -> Unit,
    val uri: Uri,
    val viewModel: FaceEffectViewModel,
    val kind: Int,
) : () -> Unit {
    override fun invoke() = onFinished(uri)
}
