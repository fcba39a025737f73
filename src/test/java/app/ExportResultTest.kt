/*
 * Runs the app through MainActivity. It picks a photo on home by answering the pending picker
 * launch, exports from the editor, and then checks the bytes written to a MediaStore uri and the
 * share and home actions on the result route. Robolectric's content resolver gets an output stream
 * for that uri, so the written PNG can be decoded and compared with the source. A second class
 * calls the ad load and show jobs directly for 22 save rounds with the ad counters reset. It
 * checks which saves raise the shown-ad count and that every save still finishes with its own uri.
 */
package app

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.ads.AdCounters
import app.editor.LoadInterstitialAdJob
import app.editor.ShowInterstitialAdJob
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.itdragon.autoblur.MainActivity
import com.itdragon.autoblur.R
import java.io.ByteArrayOutputStream
import java.io.File
import kotlinx.coroutines.runBlocking
import norvora.EditorState
import norvora.FaceEffectViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ExportResultTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Strings come from the activity, so the button lookups match the displayed text.
     */
    private fun text(id: Int) = rule.activity.getString(id)

    // A textured skin-tone oval (the face) on plain blue, 400x300.
    private val picture = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).apply {
        // Inside the ellipse centred at (200, 150), with half-axes 50 and 70, the colour varies
        // with x and y to give the face texture. Every other pixel is plain blue.
        for (y in 0 until 300) for (x in 0 until 400) {
            val inFace = (x - 200f) * (x - 200f) / 2500f + (y - 150f) * (y - 150f) / 4900f <= 1f
            setPixel(x, y, if (inFace) Color.rgb(200 + x * 3 % 40, 140 + y * 3 % 30, 110) else Color.rgb(40, 60, 160))
        }
    }

    // Picks the picture on home, exports it in the editor and waits for the result route; returns
    // the written bytes and the MediaStore uri they went to.
    private fun exportToResult(): Pair<ByteArray, Uri> {
        val file = File(rule.activity.cacheDir, "face.png").apply { outputStream().use { picture.compress(Bitmap.CompressFormat.PNG, 100, it) } }
        // The uri the export is expected to write to. Registering a stream for it captures the
        // bytes in memory.
        val saved = Uri.parse("${MediaStore.Images.Media.EXTERNAL_CONTENT_URI}/1")
        val written = ByteArrayOutputStream()
        shadowOf(rule.activity.application.contentResolver).registerOutputStream(saved, written)
        // Tapping pick starts the picker for a result.
        rule.onNodeWithText(text(R.string.home_pick_photo)).performClick()
        val activity = shadowOf(rule.activity)
        // Answers that launch with the file uri, as if the user had chosen it.
        activity.receiveResult(activity.nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        // Waits up to 20 s for the editor image, and after the export for the result route's share
        // button.
        rule.waitUntil(20_000) { rule.onAllNodesWithTag("editorImage").fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText(text(R.string.action_export_short)).performClick()
        rule.waitUntil(20_000) { rule.onAllNodesWithText(text(R.string.result_share)).fetchSemanticsNodes().isNotEmpty() }
        // Clears the picker and other recorded launches, so the next started activity a test reads
        // is the share.
        activity.clearNextStartedActivities()
        return written.toByteArray() to saved
    }

    @Test fun anExportCoversOnlyTheFaceAndOpensTheResultWithItsUri() {
        val (bytes, saved) = exportToResult()
        val out = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        // The 80x100 block at the face centre holds 8000 pixels. More than half of them must
        // differ from the source.
        val changed = (100 until 200).sumOf { y -> (160 until 240).count { x -> out.getPixel(x, y) != picture.getPixel(x, y) } }
        assertTrue("face pixels changed: $changed", changed > 4000)
        // Columns 0..99 and 300..399 lie outside the face ellipse, which spans x 150..250. Every
        // pixel there must be identical to the source.
        for (y in 0 until 300) for (x in (0 until 100) + (300 until 400)) assertEquals(picture.getPixel(x, y), out.getPixel(x, y))
        // The result route's uri is the one its share sends.
        rule.onNodeWithText(text(R.string.result_share)).performClick()
        // The share starts a chooser whose EXTRA_INTENT holds the actual send intent.
        val send = shadowOf(rule.activity).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(saved, send.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java))
    }

    @Test fun theResultSharesThroughAChooserAndGoesHome() {
        val (_, saved) = exportToResult()
        rule.onNodeWithText(text(R.string.result_share)).performClick()
        val chooser = shadowOf(rule.activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals(saved, send.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java))
        // The send grants read permission on the uri, so the app chosen in the chooser can open
        // it.
        assertTrue(send.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        // Home returns to the start screen, which is recognised by its pick button.
        rule.onNodeWithText(text(R.string.result_home)).performClick()
        rule.onNodeWithText(text(R.string.home_pick_photo)).assertExists()
    }
}

/**
 * Uses a plain activity with no Compose rule. The jobs are called as functions on the runBlocking
 * scope.
 */
@RunWith(AndroidJUnit4::class)
class ExportAdRuleTest {
    // Each round is an editor opening (the ad loads) and a save; the flow reaches the result every time.
    @Test fun theInterstitialIsDueOnThe2nd6th10thSaveAndNeverPastFive() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val vm = FaceEffectViewModel(activity.application)
        val adState = mutableStateOf<InterstitialAd?>(null)
        val finished = mutableListOf<Uri>()
        val shownAt = mutableListOf<Int>()
        // AdCounters holds shared state, so both counters are reset before counting.
        AdCounters.saveCount = 0
        AdCounters.adsShown = 0
        // An 8x8 blank PNG. Only when ads are shown is checked, not the picture.
        val photo = File(activity.cacheDir, "p.png").apply { outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) } }
        for (save in 1..22) {
            // Each round loads the ad as an editor opening does, then runs the show job with a
            // fresh state whose exportedUri is this round's uri.
            runBlocking { LoadInterstitialAdJob(vm, Uri.fromFile(photo).toString(), activity, adState)(this) }
            shadowOf(Looper.getMainLooper()).idle()
            val shown = AdCounters.adsShown
            val state = mutableStateOf(EditorState(exportedUri = Uri.parse("content://saved/$save")))
            runBlocking { ShowInterstitialAdJob(activity, state, { finished += it }, vm, adState)(this) }
            shadowOf(Looper.getMainLooper()).idle()
            // A round counts as shown when adsShown grew during it.
            if (AdCounters.adsShown > shown) shownAt += save
        }
        // Ads fall on every fourth save from the 2nd. Save 22 would fit that pattern, but five ads
        // is the limit.
        assertEquals(listOf(2, 6, 10, 14, 18), shownAt)
        // All 22 saves finish, in order, each with its own uri, whether or not an ad was shown.
        assertEquals((1..22).map { Uri.parse("content://saved/$it") }, finished)
    }
}
