/*
 * Launches MainActivity through the compose rule and finds texts by their string resources. One
 * test goes from home to settings through the drawer and back. The other fakes the photo picker
 * with Robolectric shadows: it takes the started GET_CONTENT request, delivers a picked URI as its
 * result, and waits until the app opens that URI's stream before expecting home's pick button to
 * be gone.
 */
package app

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.itdragon.autoblur.MainActivity
import com.itdragon.autoblur.R
import java.io.ByteArrayInputStream
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class StartHomeTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    private fun text(id: Int) = rule.activity.getString(id)

    @Test fun startsOnHomeAndTheDrawerItemOpensSettingsAndBack() {
        rule.onNodeWithText(text(R.string.home_pick_photo)).assertIsDisplayed()
        rule.onNodeWithContentDescription(text(R.string.open_menu)).performClick()
        rule.onNodeWithText(text(R.string.settings)).assertIsDisplayed().performClick()
        // Home's pick button must be gone once settings is showing.
        rule.onNodeWithText(text(R.string.home_pick_photo)).assertDoesNotExist()
        rule.onNodeWithContentDescription("Back").performClick() // the settings screen's back
        rule.onNodeWithText(text(R.string.home_pick_photo)).assertIsDisplayed()
    }

    @Test fun aPickedImageOpensTheEditorWithItsUri() {
        val picked = Uri.parse("content://com.android.providers.media.documents/document/image%3A42")
        val opened = mutableListOf<Uri>()
        // The supplier records each open of the URI and returns an empty stream, so the test can
        // see the app read the picked image without real image bytes.
        shadowOf(rule.activity.contentResolver).registerInputStreamSupplier(picked) {
            opened += picked
            ByteArrayInputStream(ByteArray(0))
        }
        rule.onNodeWithText(text(R.string.home_pick_photo)).performClick()
        val activity = shadowOf(rule.activity)
        val request = activity.nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.action)
        assertEquals("image/*", request.intent.type)
        activity.receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(picked))
        // Gives the app up to 5 s to open the stream after the result arrives.
        rule.waitUntil(5_000) { opened.isNotEmpty() }
        rule.onNodeWithText(text(R.string.home_pick_photo)).assertDoesNotExist()
    }
}
