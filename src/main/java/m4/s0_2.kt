package m4

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContract
import androidx.compose.runtime.Composable

/** activity-compose's rememberLauncherForActivityResult in the shape the home screen calls it. */
object s0_2 {
    @Composable
    fun <I, O> a(contract: ActivityResultContract<I, O>, onResult: (O) -> Unit) = rememberLauncherForActivityResult(contract, onResult)
}
