/*
 * Drives the editor screen under Robolectric to check box and doodle gestures, tap scaling after a
 * resize, long-press delete, and the sticker history store. Most tests call openEditor, which
 * draws a two-oval picture, composes EditorScreen around this test's view model and waits for two
 * faces. It then sets s, the ratio of on-screen image width to the 400-pixel bitmap, and at() uses
 * s to turn bitmap coordinates into touch offsets. After each gesture the tests read the view
 * model's uiState directly. waitFor keeps the main looper running so that results posted there are
 * applied.
 */
package app

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
import android.os.Looper
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.*
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.unit.dp
import androidx.datastore.preferences.core.edit
import androidx.test.core.app.ApplicationProvider
import app.editor.EditorScreen
import app.editor.ImageWithFacesOverlay
import app.settings.StickerHistoryStore
import app.settings.StickerHistoryUpdater
import app.settings.stickerDataStore
import com.itdragon.autoblur.R
import common.BlurType
import java.io.File
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import norvora.FaceEffectViewModel
import org.junit.Assert.*
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The w320dp-h800dp qualifier fixes the screen size, so the image's on-screen scale is the same on
 * every run. Native graphics mode makes Bitmap, Canvas and PNG encoding really draw, so the drawn
 * ovals reach face detection as pixels.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h800dp")
class EditorBoxesTest {
    /**
     * Each test sets its own content on this rule and uses it to find nodes and inject touches.
     */
    @get:Rule val rule = createComposeRule()
    private val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * Built lazily on first use inside a test, after Robolectric has set up the application. JUnit
     * makes a new class instance for each test, so each test gets a fresh view model.
     */
    private val vm by lazy { FaceEffectViewModel(app) }
    /**
     * A getter, so every read returns the latest uiState value instead of a snapshot taken once.
     */
    private val state get() = vm.uiState.value
    /**
     * Set by openEditor. Before that it stays 1, so at() treats bitmap and screen pixels as equal.
     */
    private var s = 1f // screen px per bitmap px

    /**
     * Draws a w-by-h ARGB bitmap with the block, writes it to the cache dir as lossless PNG and
     * returns its file uri. Reusing a name overwrites the earlier file.
     */
    private fun png(name: String, w: Int, h: Int, draw: Canvas.() -> Unit): Uri {
        val b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).also { Canvas(it).draw() }
        val f = File(app.cacheDir, "$name.png").apply { outputStream().use { b.compress(Bitmap.CompressFormat.PNG, 100, it) } }
        return Uri.fromFile(f)
    }

    // Two skin-tone ovals on plain blue, opened as the editor route does.
    private fun openEditor() {
        // In this 400x200 picture each oval is 90 px wide and 110 px tall, spanning x 60..150 and
        // 250..340. The point (200, 100) therefore lies on blue, so a tap there hits no face.
        val uri = png("faces", 400, 200) {
            drawColor(Color.rgb(40, 60, 160))
            val p = Paint().apply { color = Color.rgb(224, 172, 138) }
            drawOval(60f, 60f, 150f, 170f, p); drawOval(250f, 60f, 340f, 170f, p)
        }
        // The two empty lambdas are callbacks these tests don't check. The test's own view model
        // is passed so that state can read it.
        rule.setContent { EditorScreen(uri.toString(), {}, {}, vm) }
        // No box gesture can run until both ovals are found. The main looper has to keep turning
        // meanwhile.
        waitFor { state.faces.size == 2 }
        // Example: if the image node is laid out 320 px wide, s = 320 / 400 = 0.8 screen px per
        // bitmap px.
        s = rule.onNodeWithTag("editorImage").fetchSemanticsNode().size.width / 400f
    }

    // The view model resumes on the main looper, which rule.waitUntil does not run.
    private fun waitFor(done: () -> Boolean) {
        // Polls every 10 ms for up to 20 s. The final assertTrue fails the test on timeout instead
        // of letting it go on with stale state.
        val end = System.currentTimeMillis() + 20_000
        while (!done() && System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
        assertTrue(done())
    }

    /**
     * Bitmap (100, 50) with s = 0.8 becomes the touch offset (80, 40) inside the image node.
     */
    private fun at(x: Number, y: Number) = Offset(x.toFloat() * s, y.toFloat() * s)
    private fun onPicture(block: TouchInjectionScope.() -> Unit) = rule.onNodeWithTag("editorImage").performTouchInput(block)
    /**
     * The drag is split into two equal moves. The move and resize checks below expect the result
     * to fall short of the full drag by the touch slop.
     */
    private fun drag(from: Offset, by: Offset) = onPicture { down(from); moveBy(by / 2f); moveBy(by / 2f); up() }
    /**
     * Scrolls the first node that has a scroll-to-index action until the chip with the label is
     * shown, then clicks it. Index 0 relies on that list being the first such node.
     */
    private fun chip(type: BlurType) {
        rule.onAllNodes(hasScrollToIndexAction())[0].performScrollToNode(hasText(type.label))
        rule.onNodeWithText(type.label).performClick()
    }
    /**
     * Finds the delete button by its content description from resources, so the lookup matches the
     * current locale.
     */
    private fun topBarDelete() = rule.onNodeWithContentDescription(app.getString(R.string.delete_target)).performClick()

    @Test
    fun boxesAreSelectedMovedResizedAndDeleted() {
        openEditor()
        // Touch slop in px, read from the root's view configuration, and the density that turns
        // the handles' 4dp offsets into px.
        val slop = rule.onRoot().fetchSemanticsNode().layoutInfo.viewConfiguration.touchSlop
        val d = rule.density.density
        // The two faces are captured before any edit, because later steps need their original
        // rects after state.faces changes.
        val (a, b) = state.faces
        // A tap inside a box selects it.
        onPicture { click(at(a.rect.centerX(), a.rect.centerY())) }
        assertEquals(a.id, state.selectedFaceId)
        // A tap on the blue middle, which lies in no box, clears the selection.
        onPicture { click(at(200, 100)) }
        assertNull(state.selectedFaceId)

        // A drag moves the box by the dragged amount over the scale, and no further than the edge.
        onPicture { click(at(a.rect.centerX(), a.rect.centerY())) }
        // Worked example: with slop 8 and s 0.8, the box moves (-40 + 8) / 0.8 = -40 bitmap px.
        // The 1 px tolerance absorbs rounding to the integer rect.
        drag(at(a.rect.centerX(), a.rect.centerY()), Offset(-40f, 0f))
        val moved = state.faces[0].rect
        assertEquals(a.rect.left + (-40 + slop) / s, moved.left.toFloat(), 1f)
        // A horizontal drag leaves top and width as they were.
        assertEquals(a.rect.top to a.rect.width(), moved.top to moved.width())
        // Dragging 100 px up asks for more than the box's distance from the top edge. The expected
        // top is therefore clamped at 0, with the height unchanged.
        drag(at(moved.centerX(), moved.centerY()), Offset(0f, -100f))
        assertEquals(0 to moved.height(), state.faces[0].rect.let { it.top to it.height() })

        // The bottom-end handle (4dp past the corner) resizes.
        val r = state.faces[0].rect
        // The grab point is 4dp right of and below the bottom-right corner, where the resize
        // handle sits. Dragging it 60 px right should grow the width by (60 - slop) / s while left
        // and bottom stay fixed.
        drag(at(r.right, r.bottom) + Offset(4 * d, 4 * d), Offset(60f, 0f))
        val resized = state.faces[0].rect
        assertEquals(r.width() + (60 - slop) / s, resized.width().toFloat(), 1f)
        assertEquals(r.left to r.bottom, resized.left to resized.bottom)

        // Delete by the top bar, then by the close handle (4dp before the top-start corner).
        topBarDelete()
        // Box a is still selected from the drags, so the top-bar delete removes it and leaves only
        // b.
        assertEquals(listOf(b.id), state.faces.map { it.id })
        onPicture { click(at(b.rect.centerX(), b.rect.centerY())) }
        // Selecting b shows its close handle, 4dp up and left of its top-left corner. Tapping that
        // handle removes the last box.
        onPicture { click(at(b.rect.left, b.rect.top) - Offset(4 * d, 4 * d)) }
        assertTrue(state.faces.isEmpty())
    }

    // A tap on the picture reports bitmap pixels at the scale of the moment, also after a resize.
    @Test
    fun aTapOnThePictureFollowsTheScaleAfterAResize() {
        // Width is Compose state, so the assignment below recomposes the overlay and lays it out
        // at half the width.
        var width by mutableStateOf(200.dp)
        var tap: Pair<Int, Int>? = null
        val bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)
        // A 200x100 bitmap with no faces, inside a 200dp by 400dp box. Only the tap callback
        // records anything; the others do nothing.
        rule.setContent { Box(Modifier.size(width, 400.dp)) { ImageWithFacesOverlay(rule.density, bitmap, emptyList(), BlurType.MOSAIC, null, {}, { x, y -> tap = x to y }, { _, _, _ -> }, {}) } }
        onPicture { click(center) }
        // At the first width, the centre of the image maps to bitmap (100, 50).
        assertEquals(100 to 50, tap)
        // After the narrower layout, the same centre tap must still map to (100, 50). A scale kept
        // from the first layout would give another point.
        width = 100.dp
        onPicture { click(center) }
        assertEquals(100 to 50, tap)
    }

    @Test
    fun theSimpleOverlayDeletesOnLongPress() {
        // Composes the plain overlay overload wired to the view model's callbacks. Collecting
        // uiState makes the bitmap and faces appear once loading ends.
        rule.setContent {
            val ui by vm.uiState.collectAsState()
            ui.bitmap?.let { ImageWithFacesOverlay(it, ui.faces, ui.selectedFaceId, BlurType.MOSAIC, vm::selectFace, vm::updateFace, vm::deleteFace, vm::deselectFace) }
        }
        // A 200x200 picture with one 100x120 oval at x 50..150, y 50..170. It is loaded only after
        // the content is set, so the overlay shows it on recomposition.
        vm.loadImage(app, png("one", 200, 200) { drawColor(Color.BLUE); drawOval(50f, 50f, 150f, 170f, Paint().apply { color = Color.rgb(224, 172, 138) }) })
        waitFor { state.faces.size == 1 }
        // The picture is centred inside a 16dp padding.
        val root = rule.onRoot().fetchSemanticsNode().size
        // Worked example: on a 320 px root at density 1, scale = (320 - 32) / 200 = 1.44, where 32
        // is the 16dp padding on both sides.
        val scale = (minOf(root.width, root.height) - 32 * rule.density.density) / 200f
        val face = state.faces[0].rect
        // The root centre is bitmap (100, 100). Moving from it by the face centre's offset from
        // (100, 100), times the scale, lands on the face's centre.
        rule.onRoot().performTouchInput { longClick(Offset(root.width / 2f, root.height / 2f) + Offset(face.centerX() - 100f, face.centerY() - 100f) * scale) }
        assertTrue(state.faces.isEmpty())
    }

    @Test
    fun emojiAndStickerDoodlesAreAddedMovedRecolouredAndDeleted() {
        openEditor()
        // Clears any selection first, so the emoji is added with no box selected.
        onPicture { click(at(200, 100)) }
        chip(BlurType.EMOJI)
        // Picking the emoji should add exactly one doodle and select it.
        rule.onNodeWithText("😎").performClick()
        val emoji = state.doodles.single()
        assertEquals("😎" to emoji.id, emoji.emoji to state.selectedDoodleId)
        // A drag from near the top-left corner moves the selected doodle. The expected position is
        // 40 / s and 30 / s, with no slop term, to within half a bitmap pixel.
        drag(at(10, 10), Offset(40f, 30f))
        assertEquals(40 / s, state.doodles[0].x, 0.5f)
        assertEquals(30 / s, state.doodles[0].y, 0.5f)
        // A tap in the far corner, away from the doodle, deselects it.
        onPicture { click(at(390, 195)) }
        assertNull(state.selectedDoodleId)
        // A tap at (60, 50), inside the moved doodle, selects it again.
        onPicture { click(at(60, 50)) }
        assertEquals(emoji.id, state.selectedDoodleId)

        // The colour panel (Bar) recolours the selected doodle: the third swatch is red.
        chip(BlurType.SOLID)
        // Swatches are clickable children of a scrollable row and carry no text, which sets them
        // apart from the labelled chips.
        val swatch = hasClickAction() and SemanticsMatcher.keyNotDefined(SemanticsProperties.Text) and hasParent(hasScrollToIndexAction())
        rule.onAllNodes(swatch)[2].performClick()
        assertEquals(0xFFE53935.toInt(), state.doodles[0].color)
        topBarDelete()
        assertTrue(state.doodles.isEmpty())

        // A picked sticker goes to the history; tapping it there adds it as a doodle.
        vm.addSticker(png("sticker", 50, 50) { drawColor(Color.GREEN) })
        // The sticker is added asynchronously. The test waits until the newest history entry's
        // bitmap is the 50 px sticker.
        waitFor { state.stickerHistory.lastOrNull()?.bitmap?.width == 50 }
        chip(BlurType.EMOJI)
        // Expands the panel through its Drag handle node so the history row is shown. Each history
        // item is then found by its uri's last path segment.
        rule.onNodeWithContentDescription("Drag handle").performSemanticsAction(SemanticsActions.Expand)
        rule.onNodeWithContentDescription(state.stickerHistory.last().uri.lastPathSegment!!).performClick()
        assertEquals(50, state.doodles.single().stickerBitmap!!.width)
        // A sticker doodle follows a drag the same way the emoji did.
        drag(at(10, 10), Offset(0f, 40f))
        assertEquals(40 / s, state.doodles[0].y, 0.5f)
        topBarDelete()
        assertTrue(state.doodles.isEmpty())
    }

    // A new view model shows the stored stickers at once, leaving out entries that no longer decode.
    @Test
    fun storedStickersShowWhenTheEditorOpens() {
        // Both entries are written before the lazy view model exists. Here stored is the copied
        // file's uri in the sticker store.
        val stored = runBlocking { StickerHistoryStore(app).copyUriToStickers(png("stored", 30, 30) { drawColor(Color.RED) })!! }
        // Adds a history entry whose uri points at no file.
        runBlocking { app.stickerDataStore.edit { StickerHistoryUpdater(Uri.parse("file:///gone")).update(it) } }
        // state is first read here, so the view model is built only now, after both entries were
        // written.
        waitFor { state.stickerHistory.lastOrNull()?.uri == stored }
        assertEquals(30, state.stickerHistory.last().bitmap.width)
        assertTrue(state.stickerHistory.none { it.uri.toString() == "file:///gone" })
    }

    @Test
    fun stickerHistoryKeepsTheTenNewestLastWithoutDuplicates() = runBlocking {
        // Thirteen updates in order: s1 to s12, then s5 again.
        for (n in (1..12) + 5) app.stickerDataStore.edit { StickerHistoryUpdater(Uri.parse("file:///s$n")).update(it) }
        val names = StickerHistoryStore(app).history.first().map { it.toString().removePrefix("file:///") }
        // s5 moves to the end instead of appearing twice. Of the eleven distinct uris only ten
        // remain, so s1 and s2, the oldest, drop out.
        assertEquals(listOf(3, 4, 6, 7, 8, 9, 10, 11, 12, 5).map { "s$it" }, names)
    }
}
