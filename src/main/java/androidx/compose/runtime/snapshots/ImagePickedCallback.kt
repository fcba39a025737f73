package androidx.compose.runtime.snapshots

import android.net.Uri

/** The image picker's result callback (kind 3): a picked Uri goes to onImageSelected as a string. */
class ImagePickedCallback(val onImageSelected: (Any?) -> Unit, val kind: Int) : (Uri?) -> Unit {
    // A cancelled pick (null) does nothing.
    override fun invoke(uri: Uri?) {
        if (uri != null) onImageSelected(uri.toString())
    }
}
