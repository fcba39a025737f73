/*
 * Drives MainActivity's settings screen under Robolectric the way a user reaches it, through the
 * menu button and the drawer item, and checks its six switches and the default blur type row. Each
 * test presses Reset All Settings first, because values kept from an earlier test or launch would
 * break the expected on and off lists. The helpers scroll a row into view before finding it. Every
 * check goes through waitFor, so the screen can recompose after a click.
 */
package app

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.itdragon.autoblur.MainActivity
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SettingsTest {
    @get:Rule val rule = createEmptyComposeRule()

    private val switches = listOf("Auto-save after processing", "Show share options", "Map Bottom Location Pin",
        "Disable dark mode", "Dynamic colour", "Smooth mode")
    /**
     * Each entry is the state after reset of the switch at the same index in switches, and the
     * tests expect the inverted list after clicking every switch once.
     */
    private val defaults = listOf(false, true, false, false, true, false)

    /**
     * Polls check for up to 5 s and ignores the timeout, then runs check once more so a failure
     * reports the assertion's own message instead of a timeout.
     */
    private fun waitFor(check: () -> Unit) { runCatching { rule.waitUntil(5_000) { runCatching(check).isSuccess } }; check() }

    // The settings route as the user reaches it: menu button, then the drawer's settings item.
    private fun openSettings(): ActivityScenario<MainActivity> = ActivityScenario.launch(MainActivity::class.java).also {
        rule.onNodeWithContentDescription("Open menu").performClick()
        rule.onAllNodesWithText("Settings").onFirst().performClick()
        rule.waitForIdle()
    }

    private fun row(title: String): SemanticsNodeInteraction {
        rule.onNode(hasScrollAction()).performScrollToNode(hasText(title))
        return rule.onNode(hasText(title))
    }
    /**
     * row scrolls the title into view first, and the switch is then the toggleable node that has
     * an ancestor with that title text.
     */
    private fun switch(title: String) = row(title).let { rule.onNode(isToggleable() and hasAnyAncestor(hasText(title))) }
    private fun assertSwitches(on: List<Boolean>) = switches.forEachIndexed { i, t ->
        waitFor { switch(t).apply { if (on[i]) assertIsOn() else assertIsOff() } }
    }
    /**
     * Passes only when one node holds both the row title and the label, so the current type is
     * read from the row's merged text.
     */
    private fun assertBlurType(label: String) = waitFor { row("Default Blur Type").also { rule.onNode(hasText("Default Blur Type") and hasText(label)).assertExists() } }
    private fun reset() = row("Reset All Settings").performClick()

    @Test
    fun eachRowChangesAndIsKeptInANewActivity() {
        var scenario = openSettings()
        reset()
        assertSwitches(defaults)
        assertBlurType("Mosaic")
        switches.forEach { switch(it).performClick() }
        // One click moves the type one step, here from Mosaic to Blur.
        row("Default Blur Type").performClick()
        assertSwitches(defaults.map { !it })
        assertBlurType("Blur")
        scenario.close()
        // A fresh activity must show the flipped values, so they are kept beyond the closed
        // activity.
        scenario = openSettings()
        assertSwitches(defaults.map { !it })
        assertBlurType("Blur")
        scenario.close()
    }

    @Test
    fun blurTypeWrapsAroundAndResetRestoresDefaults() {
        val scenario = openSettings()
        reset()
        assertBlurType("Mosaic")
        // The expected cycle after Mosaic ends on Blur again, which shows that Mosaic follows Bar.
        listOf("Blur", "Magic", "Emoji", "Bar", "Mosaic", "Blur").forEach {
            row("Default Blur Type").performClick()
            assertBlurType(it)
        }
        switches.forEach { switch(it).performClick() }
        assertSwitches(defaults.map { !it })
        reset()
        assertSwitches(defaults)
        assertBlurType("Mosaic")
        scenario.close()
    }

    @Test
    @Config(qualifiers = "night")
    fun disablingDarkModeTurnsADarkSystemThemeLight() {
        val scenario = openSettings()
        reset()
        // The left edge of the list's middle row: its container colour or the screen background.
        fun background() = rule.waitForIdle().let { var l = 0f; scenario.onActivity { a -> val v = a.window.decorView
            val b = Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888).also { v.draw(Canvas(it)) }
            l = Color(b.getPixel(1, v.height / 2)).luminance() }; l }
        waitFor { assertTrue(background() < 0.5f) }
        switch("Disable dark mode").performClick()
        waitFor { assertTrue(background() > 0.5f) }
        scenario.close()
    }
}
