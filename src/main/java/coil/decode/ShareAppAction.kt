package coil.decode

import android.content.Context
import android.content.Intent
import com.itdragon.autoblur.R

/** The home top bar's action (kind 2): shares the app's store link through the chooser. */
class ShareAppAction(val context: Context, val kind: Int) : () -> Unit {
    override fun invoke() {
        val link = "https://play.google.com/store/apps/details?id=" + context.packageName
        val send = Intent(Intent.ACTION_SEND).setType("text/plain")
            .putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_app_text, link))
        context.startActivity(Intent.createChooser(send, context.getString(R.string.share_app)))
    }
}
