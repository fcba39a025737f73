package ui.sheet

import android.content.Context
import android.net.Uri
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import norvora.FaceEffectViewModel

/**
 * Kind 1, launched by LoadInterstitialAdJob when the editor opens, hands the route's image to the
 * view model (decode, show, detect, apply). The uri is the user's picture, so it is read, never
 * written: saveImage(uri) would write over it. A null uri does nothing.
 */
internal class SaveImageJob(
    private val viewModel: FaceEffectViewModel,
    private val context: Context,
    private val uri: Uri?,
    private val completion: Continuation<Unit>?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (uri != null) viewModel.loadImage(context, uri)
    }
}
