/*
 * Loads a drawn picture into a fresh FaceEffectViewModel and waits for loading to end. It then
 * switches effect settings and compares the pixels written by saveImage with the loaded bitmap.
 * The first test checks that each mosaic style, the mono palette and each effect type change
 * pixels only inside the detected boxes, and which faces change. The other tests cover a faceless
 * picture, which loads with no box and no error, and a missing file, which ends with an error and
 * no spinner. Pixel indexes are row * 400 + column, matching the picture's width.
 */
package app

import android.app.Application
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.net.Uri
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import c5.MosaicPalette
import c5.MosaicStyle
import common.BlurType
import java.io.File
import kotlinx.coroutines.runBlocking
import norvora.FaceEffectViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class EditorEffectsTest {
    private val app: Application = ApplicationProvider.getApplicationContext()

    // Two skin-tone ovals with dark eyes on plain blue; the right one has an open (dark) mouth.
    private fun picture(withFaces: Boolean): Uri {
        // A 400x300 picture with ovals 110 px wide and 150 px tall at x 40 and 240. Each oval has
        // two dark eyes of radius 8. Only the right face (x > 100) gets a 50x40 dark rectangle as
        // its mouth.
        val b = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888)
        val c = Canvas(b)
        c.drawColor(Color.rgb(40, 60, 160))
        val p = Paint()
        if (withFaces) for (x in listOf(40f, 240f)) {
            p.color = Color.rgb(224, 172, 138)
            c.drawOval(x, 70f, x + 110f, 220f, p)
            p.color = Color.rgb(30, 20, 20)
            c.drawCircle(x + 35f, 130f, 8f, p)
            c.drawCircle(x + 75f, 130f, 8f, p)
            if (x > 100f) c.drawRect(x + 30f, 168f, x + 80f, 208f, p)
        }
        // The file name includes withFaces, so the two variants don't overwrite each other.
        val f = File(app.cacheDir, "in_$withFaces.png")
        f.outputStream().use { b.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return Uri.fromFile(f)
    }

    // Opens the picture as the editor route does and waits for the spinner to end.
    private fun open(uri: Uri): FaceEffectViewModel {
        // A new view model on each call, so no state from an earlier open carries over.
        val vm = FaceEffectViewModel(app)
        vm.loadImage(app, uri)
        val end = System.currentTimeMillis() + 20_000
        // Polls while isLoading for up to 20 s, idling the main looper each round. On timeout it
        // returns without failing and leaves the assertions to fail.
        while (vm.uiState.value.isLoading && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        return vm
    }

    /**
     * Row-major copy of the bitmap: pixel (x, y) sits at y * width + x.
     */
    private fun pixels(b: Bitmap) = IntArray(b.width * b.height).also { b.getPixels(it, 0, b.width, 0, 0, b.width, b.height) }

    // The written picture's pixels, through the view model's own writer.
    private fun render(vm: FaceEffectViewModel): IntArray {
        // Every render overwrites out.png, so the result always reflects the current settings.
        val f = File(app.filesDir, "out.png")
        // runBlocking waits for the suspending save to finish before the file is decoded.
        runBlocking { vm.saveImage(Uri.fromFile(f)) }
        return pixels(f.inputStream().use { BitmapFactory.decodeStream(it) })
    }

    /**
     * Counts the pixels inside r that differ between the two arrays. It assumes both arrays are
     * 400 wide.
     */
    private fun changedIn(a: IntArray, b: IntArray, r: Rect) =
        (r.top until r.bottom).sumOf { y -> (r.left until r.right).count { x -> a[y * 400 + x] != b[y * 400 + x] } }

    @Test
    fun twoFacesGetBoxesAndEveryEffectCoversOnlyThem() {
        val vm = open(picture(true))
        val state = vm.uiState.value
        assertNull(state.errorMessage)
        assertEquals(2, state.faces.size)
        // The assertion below only requires each box to contain the given rect, so small
        // differences in the detected ovals don't fail it.
        val boxes = state.faces.map { it.rect }
        // Widened around each oval: 18% to the sides, 40% up, 10% down.
        assertTrue(boxes[0].contains(Rect(24, 15, 166, 232)) && boxes[1].contains(Rect(224, 15, 366, 232)))
        val original = pixels(state.bitmap!!)
        // Index of every pixel in no box. Any change at one of these fails the leaves-the-rest
        // check.
        val outside = (0 until 400 * 300).filter { i -> boxes.none { it.contains(i % 400, i / 400) } }
        // Renders, then asserts that no pixel outside the boxes changed. When covered is given, it
        // also asserts that face i changed exactly when covered[i] is true. It returns the render
        // for further checks.
        fun check(name: String, covered: List<Boolean>?): IntArray {
            val out = render(vm)
            assertTrue("$name leaves the rest", outside.all { out[it] == original[it] })
            covered?.forEachIndexed { i, c -> assertEquals("$name face $i", c, changedIn(out, original, boxes[i]) > 0) }
            return out
        }
        // Every mosaic style must change both faces.
        for (style in MosaicStyle.entries) {
            vm.setShapeMode(style)
            check("mosaic $style", listOf(true, true))
        }
        vm.setShapeMode(MosaicStyle.DEFAULT)
        // plain is the default style with the default palette. Comparing the mono render with it
        // shows the palette alone changed face 0's pixels.
        val plain = render(vm)
        vm.setPalette(MosaicPalette.MONO)
        assertTrue(changedIn(check("mono palette", listOf(true, true)), plain, boxes[0]) > 0)
        // Robolectric's RenderScript draws nothing, so only the blurred crops' size is checked.
        vm.setEffectType(BlurType.BLUR)
        // covered is null here, so only the area outside the boxes is checked.
        check("blur", null)
        // Each blurred crop must have exactly its box's width and height.
        assertTrue(vm.uiState.value.faces.all { it.bitmap!!.width == it.rect.width() && it.bitmap!!.height == it.rect.height() })
        // MAGIC warps the smiling face ("bigMouth"); the other has no overlay sticker, so stays.
        vm.setEffectType(BlurType.MAGIC)
        // Only the right face, with the drawn mouth, gets a label.
        assertEquals(listOf(null, "bigMouth"), vm.uiState.value.faces.map { it.label })
        check("magic", listOf(false, true))
        vm.setEffectType(BlurType.EMOJI)
        // Emoji mode clears the per-face bitmaps, yet the render still has to change both faces.
        assertTrue(vm.uiState.value.faces.all { it.bitmap == null })
        check("emoji", listOf(true, true))
        vm.setEffectType(BlurType.SOLID)
        val bar = check("solid", listOf(true, true))
        // The box centre is painted black, while the pixel two rows below the box top is
        // unchanged, so the solid fill doesn't cover the whole box.
        assertEquals(Color.BLACK, bar[boxes[0].centerY() * 400 + boxes[0].centerX()])
        assertEquals(original[(boxes[0].top + 2) * 400 + boxes[0].centerX()], bar[(boxes[0].top + 2) * 400 + boxes[0].centerX()])
    }

    @Test
    fun noFacesGiveNoBoxAndNoError() {
        // The faceless picture still loads a bitmap, with no boxes and no error.
        val state = open(picture(false)).uiState.value
        assertNotNull(state.bitmap)
        assertTrue(state.faces.isEmpty())
        assertNull(state.errorMessage)
    }

    @Test
    fun unreadableUriEndsWithAnErrorAndNoSpinner() {
        // This file is never written, so reading it fails.
        val state = open(Uri.fromFile(File(app.filesDir, "missing.png"))).uiState.value
        assertNotNull(state.errorMessage)
        assertEquals(false, state.isLoading)
        assertNull(state.bitmap)
    }
}
