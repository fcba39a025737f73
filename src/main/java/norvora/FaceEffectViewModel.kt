/*
 * Covers the faces in a picked or preloaded photo and exports the result. An image is decoded and
 * stored in `_uiState` first, and only then passed to `processImage`. `processImage` runs ML Kit
 * face detection and turns each face into a `FaceItem` with an enlarged box in full-bitmap pixels.
 * `applyEffects` then crops every enabled face and renders a cover bitmap from the screen-wide
 * settings, or from the face's own effect type. Every setter writes its state and calls
 * `applyEffects` again, because nothing else re-renders. Doodles and stickers live in the same
 * state, and `writeImage` composes bitmap, faces and doodles into one PNG.
 */
package norvora

import android.app.Application
import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.net.Uri
import android.provider.MediaStore
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur
import androidx.compose.ui.graphics.toArgb
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import common.BlurType
import c5.MosaicPalette
import c5.MosaicPalettes
import c5.MosaicStyle
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.face.FaceDetection
import com.google.mlkit.vision.face.FaceDetectorOptions
import com.google.mlkit.vision.face.FaceLandmark
import app.settings.StickerHistoryStore
import app.editor.DoodleItem
import app.editor.StickerItem
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Random
import k5.FaceLabels
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.hypot
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.math.sqrt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext
import m4.ColorUtils
import m4.LandmarkUtils

/**
 * Holds all editor state in one `EditorState` flow and does the bitmap work on the calling thread,
 * except decoding and export, which move to `Dispatchers.IO`.
 */
class FaceEffectViewModel(application: Application) : AndroidViewModel(application) {
    private val _uiState = MutableStateFlow(EditorState(false, null, emptyList(), null, false, null, null, emptyList()))
    /**
     * Exposed with the mutable type, so collectors can also write it; everything in this class
     * changes it only through `update` with `copy`.
     */
    val uiState: MutableStateFlow<EditorState> = _uiState

    var sourcePath: String? = null

    // 直接使用 StickerHistoryStore（单例，首次使用时创建）
    private val imageStore: StickerHistoryStore = StickerHistoryStore.instance
        ?: synchronized(StickerHistoryStore.Companion) {
            StickerHistoryStore(application.applicationContext).also { StickerHistoryStore.instance = it }
        }

    // The sticker row follows the store's history (oldest first) with each entry's bitmap;
    // entries that no longer decode are left out.
    init {
        // The collection lives as long as `viewModelScope`. Each emission rebuilds the whole
        // sticker list from scratch, so `addSticker` only has to change the store's history.
        viewModelScope.launch {
            imageStore.history.collect { uris ->
                val items = withContext(Dispatchers.IO) {
                    uris.mapNotNull { u ->
                        runCatching { application.contentResolver.openInputStream(u)?.use { BitmapFactory.decodeStream(it) } }
                            .getOrNull()?.let { StickerItem(u, it) }
                    }
                }
                _uiState.update { it.copy(stickerHistory = items) }
            }
        }
    }

    /**
     * These four are the screen-wide render settings that `applyEffects` reads at call time.
     * Writing `.value` directly does not re-render; the `set...` functions below do both.
     */
    val effectType = MutableStateFlow(BlurType.MOSAIC)
    val intensity = MutableStateFlow(0.5f)
    val palette = MutableStateFlow(MosaicPalettes.all[0])
    val shapeMode = MutableStateFlow(MosaicStyle.DEFAULT)

    /**
     * Landmark mode ALL supplies the eye, mouth and nose positions that `processImage` reads.
     * `onCleared` closes this client.
     */
    private val faceDetector = FaceDetection.getClient(
        FaceDetectorOptions.Builder()
            .setPerformanceMode(FaceDetectorOptions.PERFORMANCE_MODE_ACCURATE)
            .setLandmarkMode(FaceDetectorOptions.LANDMARK_MODE_ALL)
            .setClassificationMode(FaceDetectorOptions.CLASSIFICATION_MODE_ALL)
            .build()
    )

    // The detector is released with the view model.
    override fun onCleared() {
        faceDetector.close()
        super.onCleared()
    }

    /**
     * Kotlin runs initializers in declaration order, and `viewModelScope` can start this coroutine
     * right away. This block must therefore stay below `faceDetector`, which `processImage` uses.
     */
    init {
        viewModelScope.launch {
            // When the store holds a bitmap handed over from elsewhere, it is shown at once and
            // its faces are detected, with no `loadImage` call needed.
            val preloadedBitmap = StickerHistoryStore.getPreloadedBitmap()
            if (preloadedBitmap != null) {
                _uiState.update { it.copy(bitmap = preloadedBitmap) }
                processImage(preloadedBitmap)
            }
        }
    }

    /**
     * Must only be called after `bitmap` is in the state, since the final `applyEffects` crops
     * from `_uiState.value.bitmap`. A failure from detection or mapping lands in `errorMessage`
     * and stops the spinner, but leaves the old face list in place.
     */
    private suspend fun processImage(bitmap: Bitmap) {
        try {
            // Rotation 0 means the bitmap is analysed as stored, so the returned boxes and
            // landmarks share the bitmap's pixel coordinates.
            val inputImage = InputImage.fromBitmap(bitmap, 0)
            val facesTask = faceDetector.process(inputImage)

            // Suspends on the Play Services task through kotlinx-coroutines-play-services rather
            // than blocking the thread.
            val rawFaces = facesTask.await()

            // Ids are the detection-order index (0..n-1). Only this method assigns them, so after
            // `deleteFace` the remaining ids keep their gaps.
            val faceItems = rawFaces.mapIndexed { index, face ->
                val rawBb = face.boundingBox
                // 扩大边界框，向上覆盖额头
                val w = rawBb.width()
                val h = rawBb.height()
                // The box grows 18% on each side, 40% upward and 10% downward. For example, a
                // 100×100 box at (200,300)-(300,400) becomes (182,260)-(318,410) before clamping.
                val left = rawBb.left - (w * 0.18f)
                val top = rawBb.top - (h * 0.40f) // up 40%
                val right = rawBb.right + (w * 0.18f)
                val bottom = rawBb.bottom + (h * 0.10f) // down 10%

                // The box is clamped to the bitmap and truncated to whole pixels, so a face near
                // an edge gets a smaller box than the 136% × 150% growth.
                val l = max(0f, left).toInt()
                val t = max(0f, top).toInt()
                val r = min(bitmap.width.toFloat(), right).toInt()
                val b = min(bitmap.height.toFloat(), bottom).toInt()

                val bb = Rect(l, t, r, b)

                // A landmark the detector did not find stays null; `bigMouthEffect` substitutes
                // fixed positions for missing eyes and nose.
                val leftEye = face.getLandmark(FaceLandmark.LEFT_EYE)?.position
                val rightEye = face.getLandmark(FaceLandmark.RIGHT_EYE)?.position
                val mouthBottom = face.getLandmark(FaceLandmark.MOUTH_BOTTOM)?.position
                val mouthLeft = face.getLandmark(FaceLandmark.MOUTH_LEFT)?.position
                val mouthRight = face.getLandmark(FaceLandmark.MOUTH_RIGHT)?.position
                // 嘴巴中心：有左右嘴角时取中点，否则退回下唇
                val mouthCenter = if (mouthLeft != null && mouthRight != null) {
                    PointF((mouthLeft.x + mouthRight.x) / 2, (mouthLeft.y + mouthRight.y) / 2)
                } else {
                    mouthBottom
                }
                val noseBase = face.getLandmark(FaceLandmark.NOSE_BASE)?.position

                val m = FaceLandmarks(leftEye, rightEye, mouthBottom, mouthLeft, mouthRight, mouthCenter, noseBase)

                FaceItem(
                    id = index,
                    rect = bb,
                    eulerAngleZ = -face.headEulerAngleZ,
                    label = FaceLabels.labelFor(face),
                    landmarks = m
                )
            }

            // The first face is selected so sticker loading and face deletion have a target
            // immediately; with no faces the selection is null.
            _uiState.update {
                it.copy(
                    isLoading = false,
                    faces = faceItems,
                    selectedFaceId = faceItems.firstOrNull()?.id
                )
            }
            // `applyEffects` reads `_uiState.value`, so it has to run after the face list above
            // has been stored.
            applyEffects() // 供给 mosaic 算法
        } catch (e: Exception) {
            e.printStackTrace()
            _uiState.update {
                it.copy(isLoading = false, errorMessage = e.message)
            }
        }
    }

    fun selectFace(index: Int?) {
        _uiState.update { it.copy(selectedFaceId = index) }
    }

    /**
     * Re-renders every face synchronously from the current bitmap and settings, replacing each
     * face's `bitmap` field; without a bitmap it does nothing.
     */
    fun applyEffects() {
        val b = _uiState.value.bitmap ?: return

        val type = effectType.value
        val inten = intensity.value
        val pal = palette.value
        val style = shapeMode.value
        val faces = _uiState.value.faces

        val updatedFaces = faces.map { f ->
            // A face with its own effect type (updateFaceEffect) uses it instead of the screen-wide one.
            val type = f.effectType ?: type
            // Disabled, EMOJI and SOLID faces keep no rendered bitmap; for EMOJI and SOLID,
            // `writeImage` draws the face's emoji or colour bar straight from the face item
            // instead.
            if (!f.isEnabled || type == BlurType.EMOJI || type == BlurType.SOLID) {
                f.copy(bitmap = null)
            } else {
                val bb = f.rect
                // The rect is clamped again because `updateFace` and `updateFaceEffect` can store
                // rects that were not built by `processImage`.
                val left = bb.left.coerceIn(0, b.width)
                val top = bb.top.coerceIn(0, b.height)
                val right = bb.right.coerceIn(0, b.width)
                val bottom = bb.bottom.coerceIn(0, b.height)

                val w = right - left
                val h = bottom - top

                // An empty crop becomes a 1×1 placeholder, which the width check below then skips.
                val faceBitmap = if (w <= 0 || h <= 0) {
                    Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
                } else {
                    Bitmap.createBitmap(b, left, top, w, h)
                }

                // When the crop is only one pixel wide, the face item is returned unchanged and
                // keeps whatever bitmap it had before.
                if (faceBitmap.width > 1) {
                    // The branches go by ordinal: 0 renders a mosaic shape chosen by the style's
                    // ordinal, 1 blurs, 2 deforms or overlays, and any other type leaves the face
                    // with no bitmap.
                    val resultBmp: Bitmap? = when (type.ordinal) {
                        // 马赛克：强度越高，每行格子越少，最少 5 格
                        0 -> {
                            val maxCells = 25f
                            // Cells per row fall as intensity rises. For example, 0 gives 25, 0.5
                            // gives 12 (12.5 truncated), and 0.8 or more gives the floor of 5.
                            val effectIntensity = max(5, (maxCells - inten * maxCells).toInt())
                            when (style.ordinal) {
                                1 -> tileEffect(faceBitmap, effectIntensity, pal)
                                2 -> brickEffect(faceBitmap, effectIntensity, pal)
                                3 -> circleEffect(faceBitmap, effectIntensity, pal)
                                4 -> hexEffect(faceBitmap, effectIntensity, pal)
                                5 -> shardEffect(faceBitmap, effectIntensity, pal)
                                else -> pixelateEffect(faceBitmap, effectIntensity, pal)
                            }
                        }
                        // 模糊
                        1 -> blurEffect(faceBitmap, inten)
                        // 趣味变形或贴图
                        2 -> {
                            // Only a face labelled "bigMouth" is warped; without landmarks it gets
                            // the plain crop back.
                            if (f.label == "bigMouth") {
                                val landmarks = f.landmarks
                                if (landmarks != null) bigMouthEffect(faceBitmap, bb, landmarks) else faceBitmap
                            } else {
                                val overlay = f.overlayBitmap
                                // Any other face in this mode shows its overlay fitted to the box,
                                // or no bitmap until `loadImage(uri)` has given it one.
                                if (overlay != null) stickerEffect(bb, overlay) else null
                            }
                        }
                        else -> null
                    }
                    f.copy(bitmap = resultBmp)
                } else f
            }
        }

        // The whole face list is replaced in one update, so observers see all faces change
        // together.
        _uiState.update { it.copy(faces = updatedFaces) }
    }

    /**
     * Downscales the crop to one pixel per block and scales back up without filtering, which gives
     * hard square blocks. For example, a 240 px wide crop with 12 cells gets 20 px blocks and a
     * 12-pixel-wide intermediate.
     */
    private fun pixelateEffect(src: Bitmap, cells: Int, palette: MosaicPalette): Bitmap {
        val colors = palette.colors
        val width = src.width
        val height = src.height
        // `cells` is clamped to 2..100 and the block size to at least 1, so a crop narrower than
        // the cell count keeps its size and stays sharp.
        val blockSize = max(1, width / cells.coerceIn(2, 100))
        val smallWidth = max(1, width / blockSize)
        val smallHeight = max(1, height / blockSize)
        var small = Bitmap.createScaledBitmap(src, smallWidth, smallHeight, false)
        // Palette mapping runs on the small bitmap. Each block is blended with its nearest palette
        // colour once, rather than once per output pixel.
        if (!palette.isOriginal && colors.isNotEmpty()) {
            val argbColors = colors.map { it.toArgb() }
            val mapped = small.copy(Bitmap.Config.ARGB_8888, true)
            val count = smallWidth * smallHeight
            val pixels = IntArray(count)
            mapped.getPixels(pixels, 0, smallWidth, 0, 0, smallWidth, smallHeight)
            for (i in 0 until count) {
                val pixel = pixels[i]
                pixels[i] = ColorUtils.blend(0.6f, pixel, ColorUtils.nearestColor(argbColors, pixel))
            }
            mapped.setPixels(pixels, 0, smallWidth, 0, 0, smallWidth, smallHeight)
            // At block size 1 the size is unchanged and the downscale is the caller's bitmap itself.
            if (small != src) small.recycle()
            small = mapped
        }
        // Filtering is off so every block stays a single flat colour after upscaling.
        val result = Bitmap.createScaledBitmap(small, width, height, false)
        if (small != src) {
            small.recycle()
        }
        return result
    }

    /**
     * Draws one bevelled tile per cell, coloured by the crop's pixel at the cell centre. The
     * result is transparent wherever no cell is drawn, including the gaps left by the insets.
     */
    private fun tileEffect(src: Bitmap, cells: Int, palette: MosaicPalette): Bitmap {
        val colors = palette.colors
        val width = src.width
        val height = src.height
        val columns = cells.coerceIn(5, 80)
        // Integer division sets the cell size. For example, a 250 px crop with 12 columns gets 20
        // px cells covering 240 px; rows come from the height divided by that size, truncated.
        var cellSize = (width / columns).toFloat()
        if (cellSize < 1f) {
            cellSize = 1f
        }
        val rows = (height / cellSize).toInt()
        val result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        for (row in 0 until rows) {
            for (col in 0 until columns) {
                val x = col * cellSize
                val y = row * cellSize
                val half = cellSize / 2
                var pixel = src.getPixel(
                    (x + half).toInt().coerceIn(0, width - 1),
                    (y + half).toInt().coerceIn(0, height - 1)
                )
                if (!palette.isOriginal && colors.isNotEmpty()) {
                    val argbColors = colors.map { it.toArgb() }
                    pixel = ColorUtils.blend(0.5f, pixel, ColorUtils.nearestColor(argbColors, pixel))
                }
                // The gap around each tile is 10% of the cell, held between 1 and 4 px; a 20 px
                // cell gets 2 px.
                val inset = (cellSize * 0.1f).coerceIn(1f, 4f)
                val tile = RectF(x + inset, y + inset, x + cellSize - inset, y + cellSize - inset)
                paint.color = pixel
                paint.style = Paint.Style.FILL
                canvas.drawRect(tile, paint)
                // 左上亮边、右下暗边
                paint.color = ColorUtils.adjustBrightness(1.3f, pixel)
                canvas.drawLine(tile.left, tile.top, tile.right, tile.top, paint)
                canvas.drawLine(tile.left, tile.top, tile.left, tile.bottom, paint)
                paint.color = ColorUtils.adjustBrightness(0.7f, pixel)
                canvas.drawLine(tile.right, tile.top, tile.right, tile.bottom, paint)
                canvas.drawLine(tile.left, tile.bottom, tile.right, tile.bottom, paint)
            }
        }
        return result
    }

    /**
     * Draws each cell as a brick with a dark drop shadow, a lit top-left edge and a raised round
     * stud, all shaded from the cell-centre colour.
     */
    private fun brickEffect(src: Bitmap, cells: Int, palette: MosaicPalette): Bitmap {
        val colors = palette.colors
        val width = src.width
        val height = src.height
        val columns = cells.coerceIn(5, 80)
        var cellSize = (width / columns).toFloat()
        if (cellSize < 1f) {
            cellSize = 1f
        }
        val rows = (height / cellSize).toInt()
        val result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        // 阴影偏移量
        var shadow = 0.12f * cellSize
        if (shadow < 1f) {
            shadow = 1f
        }
        for (row in 0 until rows) {
            for (col in 0 until columns) {
                val y = row * cellSize
                val x = col * cellSize
                val half = cellSize / 2
                var pixel = src.getPixel(
                    (x + half).toInt().coerceIn(0, width - 1),
                    (y + half).toInt().coerceIn(0, height - 1)
                )
                if (!palette.isOriginal && colors.isNotEmpty()) {
                    val argbColors = colors.map { it.toArgb() }
                    pixel = ColorUtils.blend(0.5f, pixel, ColorUtils.nearestColor(argbColors, pixel))
                }
                val inset = (cellSize * 0.08f).coerceIn(1f, 3f)
                val brick = RectF(x + inset, y + inset, x + cellSize - inset, y + cellSize - inset)
                paint.style = Paint.Style.FILL
                paint.color = ColorUtils.adjustBrightness(0.5f, pixel)
                canvas.drawRect(brick, paint)
                // The face rect is pulled in from the bottom right by the shadow amount, so the
                // darker rect drawn first shows as a shadow there.
                val face = RectF(brick.left, brick.top, brick.right - shadow, brick.bottom - shadow)
                paint.color = pixel
                canvas.drawRect(face, paint)
                paint.color = ColorUtils.adjustBrightness(1.4f, pixel)
                paint.strokeWidth = 1f
                canvas.drawLine(face.left, face.top, face.right, face.top, paint)
                canvas.drawLine(face.left, face.top, face.left, face.bottom, paint)
                // 凸起圆点：阴影、主体、高光弧
                val radius = face.width() / 2 * 0.55f
                val centerX = face.centerX()
                val centerY = face.centerY()
                paint.style = Paint.Style.FILL
                paint.color = ColorUtils.adjustBrightness(0.6f, pixel)
                val halfShadow = shadow / 2
                canvas.drawCircle(centerX + halfShadow, centerY + halfShadow, radius, paint)
                paint.color = ColorUtils.adjustBrightness(1.1f, pixel)
                val quarterShadow = shadow / 4
                canvas.drawCircle(centerX - quarterShadow, centerY - quarterShadow, radius, paint)
                paint.style = Paint.Style.STROKE
                paint.strokeWidth = halfShadow
                paint.color = ColorUtils.adjustBrightness(1.5f, pixel)
                canvas.drawArc(
                    RectF(
                        centerX - radius - quarterShadow, centerY - radius - quarterShadow,
                        centerX + radius - quarterShadow, centerY + radius - quarterShadow
                    ),
                    200f, 80f, false, paint
                )
                paint.style = Paint.Style.FILL
            }
        }
        return result
    }

    /**
     * Fills the crop with touching circles, one per cell, with a diameter equal to the cell size;
     * the corners between circles stay transparent.
     */
    private fun circleEffect(src: Bitmap, cells: Int, palette: MosaicPalette): Bitmap {
        val width = src.width
        val height = src.height
        // Unlike `tileEffect`, the cell size here is fractional, so the columns span the full
        // width. Rows are still truncated, so a strip at the bottom can stay empty.
        var cellSize = width.toFloat() / cells
        if (cellSize < 1f) {
            cellSize = 1f
        }
        val rows = (height / cellSize).toInt()
        val result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.style = Paint.Style.FILL
        for (row in 0 until rows) {
            for (col in 0 until cells) {
                val half = cellSize / 2
                val centerX = col * cellSize + half
                val centerY = row * cellSize + half
                // `ColorUtils.sampleColor` is given the cell centre and the palette, so palette
                // mapping happens inside that helper rather than here.
                paint.color = ColorUtils.sampleColor(src, centerX.toInt(), centerY.toInt(), palette)
                canvas.drawCircle(centerX, centerY, cellSize * 0.5f, paint)
            }
        }
        return result
    }

    /**
     * Covers the crop with pointy-top hexagons whose flat-to-flat width is `width` / `cells`. With
     * the corners at 90° + k·60°, that width equals √3 × radius. For example, 240 px and 12 cells
     * give a 20 px width, radius ≈ 11.55 and row step ≈ 17.32.
     */
    private fun hexEffect(src: Bitmap, cells: Int, palette: MosaicPalette): Bitmap {
        val width = src.width
        val height = src.height
        val totalWidth = width.toFloat()
        val hexWidth = totalWidth / cells
        val radius = hexWidth / sqrt(3f)
        val rowStep = radius * 1.5f
        val result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.style = Paint.Style.FILL
        val path = Path()
        var y = 0f
        var row = 0
        // Rows and columns run past the bottom and right edges so partial hexagons cover the
        // borders. Colours are sampled at each centre, including centres outside the crop.
        while (y < 2 * radius + height) {
            // 奇数行错开半个六边形
            var x = if (row % 2 == 0) 0f else hexWidth / 2f
            while (x < totalWidth + hexWidth) {
                paint.color = ColorUtils.sampleColor(src, x.toInt(), y.toInt(), palette)
                path.reset()
                for (corner in 0 until 6) {
                    val angle = Math.toRadians(corner * 60.0 + 90.0)
                    val px = cos(angle).toFloat() * radius + x
                    val py = sin(angle).toFloat() * radius + y
                    if (corner == 0) {
                        path.moveTo(px, py)
                    } else {
                        path.lineTo(px, py)
                    }
                }
                path.close()
                // 略微放大以消除缝隙
                val save = canvas.save()
                // Each hexagon is scaled 2% around its own centre; the save and restore keep the
                // scale from piling up across hexagons.
                canvas.scale(1.02f, 1.02f, x, y)
                try {
                    canvas.drawPath(path, paint)
                } finally {
                    canvas.restoreToCount(save)
                }
                x += hexWidth
            }
            y += rowStep
            row++
        }
        return result
    }

    /**
     * Draws one jittered quadrilateral per cell, coloured from the cell centre. `Random` is
     * unseeded, so every re-render by `applyEffects` gives a different shard pattern.
     */
    private fun shardEffect(src: Bitmap, cells: Int, palette: MosaicPalette): Bitmap {
        val width = src.width
        val height = src.height
        val cellSize = width.toFloat() / cells
        val rows = (height / cellSize).toInt()
        val result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        val random = Random()
        val points = ArrayList<PointF>()
        for (row in 0..rows) {
            for (col in 0..cells) {
                val x = col * cellSize
                val px = (random.nextFloat() - 0.5f) * cellSize * 0.8f + x
                val py = (random.nextFloat() - 0.5f) * cellSize * 0.8f + row * cellSize
                points.add(PointF(px, py))
            }
        }
        val path = Path()
        for (row in 0 until rows) {
            var col = 0
            while (col < cells) {
                val x = col * cellSize
                val half = cellSize / 2
                val y = row * cellSize
                paint.color = ColorUtils.sampleColor(src, (x + half).toInt(), (half + y).toInt(), palette)
                path.reset()
                // 四个角各自随机抖动
                val jitter = 5f
                // Each corner moves inward by up to 5 px whatever the cell size, which leaves thin
                // transparent cracks between shards.
                path.moveTo(random.nextFloat() * jitter + x, random.nextFloat() * jitter + y)
                col++
                val nextX = col * cellSize
                path.lineTo(nextX - random.nextFloat() * jitter, random.nextFloat() * jitter + y)
                val bottomRightX = nextX - random.nextFloat() * jitter
                val nextY = (row + 1) * cellSize
                path.lineTo(bottomRightX, nextY - random.nextFloat() * jitter)
                path.lineTo(random.nextFloat() * jitter + x, nextY - random.nextFloat() * jitter)
                path.close()
                canvas.drawPath(path, paint)
            }
        }
        return result
    }

    /**
     * Blurs with the RenderScript intrinsic, whose radius is limited to 25, on a 40%-size copy and
     * stretches the result back. The downscale widens the visible blur; for example, intensity 0.5
     * means radius 12.5 on the small image.
     */
    private fun blurEffect(src: Bitmap, inten: Float): Bitmap {
        val context = getApplication<Application>()
        // Near-zero intensity returns the crop itself rather than a copy.
        if (inten <= 0.01f) {
            return src
        }
        val radius = (inten * 25f).coerceIn(0.1f, 25f)
        // 先缩小再模糊，最后放大回原尺寸
        val smallWidth = max(1, (src.width * 0.4f).roundToInt())
        val smallHeight = max(1, (src.height * 0.4f).roundToInt())
        val small = Bitmap.createScaledBitmap(src, smallWidth, smallHeight, false)
        val blurred = Bitmap.createBitmap(small.width, small.height, Bitmap.Config.ARGB_8888)
        try {
            val script = RenderScript.create(context)
            val blur = ScriptIntrinsicBlur.create(script, Element.U8_4(script))
            val input = Allocation.createFromBitmap(script, small)
            val output = Allocation.createFromBitmap(script, blurred)
            blur.setRadius(radius)
            blur.setInput(input)
            blur.forEach(output)
            output.copyTo(blurred)
            script.destroy()
        } catch (e: Exception) {
            CoroutineScope(Dispatchers.IO).launch { e.printStackTrace() }
            // On failure the unblurred 40% copy is returned. The caller stores it as is, and
            // `writeImage` stretches any face bitmap over the face box anyway.
            return small
        }
        return Bitmap.createScaledBitmap(blurred, src.width, src.height, true)
    }

    /**
     * Warps the face crop with a bitmap mesh that pushes the eyes and mouth corners outward and
     * lifts the area under the nose. The effect fades out with distance from a point below the
     * eyes.
     */
    private fun bigMouthEffect(src: Bitmap, rect: Rect, landmarks: FaceLandmarks): Bitmap {
        val config = Bitmap.Config.ARGB_8888
        val base = Bitmap.createBitmap(src.width, src.height, config)
        val canvas = Canvas(base)
        // An identity matrix concatenated with saturation 1 leaves the colours unchanged, so
        // `base` is a copy of `src`.
        val colorMatrix = ColorMatrix(
            floatArrayOf(
                1f, 0f, 0f, 0f, 0f,
                0f, 1f, 0f, 0f, 0f,
                0f, 0f, 1f, 0f, 0f,
                0f, 0f, 0f, 1f, 0f
            )
        )
        val saturation = ColorMatrix()
        saturation.setSaturation(1f)
        colorMatrix.postConcat(saturation)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.colorFilter = ColorMatrixColorFilter(colorMatrix)
        canvas.drawBitmap(src, 0f, 0f, paint)

        // 柔光层：缩小再放大后以滤色方式叠加
        val glowPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        glowPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SCREEN)
        glowPaint.alpha = (0.2f * 180).toInt()
        val glowSource = Bitmap.createBitmap(src.width, src.height, config)
        Canvas(glowSource).drawBitmap(src, 0f, 0f, paint)
        val smallWidth = max(1, (src.width * 0.08f).toInt())
        val smallHeight = max(1, (src.height * 0.08f).toInt())
        val small = Bitmap.createScaledBitmap(glowSource, smallWidth, smallHeight, true)
        val glow = Bitmap.createScaledBitmap(small, src.width, src.height, true)
        canvas.drawBitmap(glow, 0f, 0f, glowPaint)
        glowSource.recycle()
        small.recycle()
        glow.recycle()

        val w = base.width.toFloat()
        val h = base.height.toFloat()
        // `LandmarkUtils.toLocal` maps a bitmap-space landmark into this crop using the face rect.
        // When it gives null, fixed fractions of the crop stand in: eyes at 35% and 65% of the
        // width and 40% of the height, nose at the centre.
        val leftEye = LandmarkUtils.toLocal(rect, landmarks.leftEye) ?: PointF(0.35f * w, h * 0.4f)
        val rightEye = LandmarkUtils.toLocal(rect, landmarks.rightEye) ?: PointF(0.65f * w, h * 0.4f)
        val nose = LandmarkUtils.toLocal(rect, landmarks.noseBase) ?: PointF(w / 2f, h / 2f)
        val eyeDistance = hypot(leftEye.x - rightEye.x, leftEye.y - rightEye.y)
        val halfDistance = eyeDistance * 0.5f
        // For example, eyes at (80,100) and (160,100) give an eye distance of 80, a warp centre at
        // (nose x, 140) and a fade radius of 176.
        val center = PointF(nose.x, (leftEye.y + rightEye.y) / 2f + halfDistance)
        val maxRadius = 2.2f * eyeDistance

        // 50×50 网格，共 (50 + 1)² 个顶点
        val vertices = FloatArray(5202)
        var vertex = 0
        for (row in 0..50) {
            val y = row * h / 50f
            for (col in 0..50) {
                val x = col * w / 50f
                // The weight is (1 − distance / fade radius)² clamped to 0..1. In the example, a
                // vertex 88 px from the centre gets 0.25, and anything 176 px or more away is left
                // in place.
                val weight = (1f - hypot(x - center.x, y - center.y) / maxRadius).coerceIn(0f, 1f).pow(2f)
                var dy: Float
                var dx: Float
                if (weight > 0f) {
                    val reach = eyeDistance * 2f
                    dx = 0f
                    dy = 0f
                    // 眼睛向外推开
                    for (eye in listOf(leftEye, rightEye)) {
                        val ex = x - eye.x
                        val ey = y - eye.y
                        val distance = hypot(ex, ey)
                        if (distance < reach) {
                            // A vertex within two eye distances of an eye moves 1.6 × strength
                            // times its offset from that eye, with strength (1 − d / reach)², so
                            // points closest to the eye move least in absolute terms.
                            val strength = (1f - distance / reach).pow(2f)
                            dy = ey * 1.6f * strength + dy
                            dx = ex * 1.6f * strength + dx
                        }
                    }
                    // 嘴角向外拉开
                    val spread = eyeDistance * 0.7f
                    // The mouth corners are placed half an eye distance below the nose and 0.7 eye
                    // distances to either side, not at the detected mouth landmarks. Their
                    // vertical push is half the horizontal one.
                    val corners = listOf(
                        PointF(nose.x - spread, nose.y + halfDistance),
                        PointF(nose.x + spread, nose.y + halfDistance)
                    )
                    for (corner in corners) {
                        val cx = x - corner.x
                        val cy = y - corner.y
                        val distance = hypot(cx, cy)
                        if (distance < reach) {
                            val strength = (1f - distance / reach).pow(2f)
                            dx = cx * 1.6f * strength + dx
                            dy = cy * 1.6f * strength * 0.5f + dy
                        }
                    }
                    // 鼻子下方区域向上收拢
                    if (y > nose.y) {
                        val horizontal = (1f - abs(x - nose.x) / (eyeDistance * 1.5f)).coerceIn(0f, 1f)
                        val noseY = nose.y
                        // Below the nose, vertices move up by up to 0.6 eye distances. The amount
                        // falls off sideways over 1.5 eye distances and grows with the square root
                        // of the depth between nose and crop bottom.
                        dy -= eyeDistance * 0.6f * horizontal * ((y - noseY) / (h - noseY)).coerceIn(0f, 1f).pow(0.5f)
                    }
                } else {
                    dx = 0f
                    dy = 0f
                }
                val index = vertex * 2
                // The displacement is scaled by the weight, so the warp meets the undisplaced grid
                // smoothly at the fade radius.
                vertices[index] = dx * weight + x
                vertices[index + 1] = dy * weight + y
                vertex++
            }
        }

        val result = Bitmap.createBitmap(base.width, base.height, Bitmap.Config.ARGB_8888)
        val resultCanvas = Canvas(result)
        val meshPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        meshPaint.isFilterBitmap = true
        // The mesh maps the regular 50×50 grid of `base` onto the displaced vertices; the texture
        // is filtered while being stretched.
        resultCanvas.drawBitmapMesh(base, 50, 50, vertices, 0, null, 0, meshPaint)
        return result
    }

    /**
     * Fits the sticker inside the face box, keeping its proportions, and centres it. For example,
     * a 200×100 box and a 50×50 sticker give scale 2 and a 100 px wide image 50 px from the left.
     */
    private fun stickerEffect(rect: Rect, sticker: Bitmap): Bitmap {
        val width = rect.width()
        val height = rect.height()
        val result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        val stickerWidth = sticker.width.toFloat()
        val stickerHeight = sticker.height.toFloat()
        // 等比缩放并居中
        val scale = min(width / stickerWidth, height / stickerHeight)
        val matrix = Matrix()
        matrix.postScale(scale, scale)
        matrix.postTranslate((width - stickerWidth * scale) / 2f, (height - stickerHeight * scale) / 2f)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.isFilterBitmap = true
        canvas.drawBitmap(sticker, matrix, paint)
        return result
    }

    /**
     * Sets the overlay sticker of the selected face and re-renders. With no face selected, or when
     * the image does not decode, nothing changes; the overlay only shows on faces rendered in
     * ordinal-2 mode without the "bigMouth" label.
     */
    fun loadImage(uri: Uri) {
        val index = _uiState.value.selectedFaceId ?: return
        val context = getApplication<Application>()
        viewModelScope.launch {
            try {
                val bitmap = withContext(Dispatchers.IO) {
                    context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
                } ?: return@launch

                // 更新状态和UI
                _uiState.update { state ->
                    state.copy(faces = state.faces.map { if (it.id == index) it.copy(overlayBitmap = bitmap) else it })
                }
                applyEffects()
            } catch (e: Exception) {
                e.printStackTrace()
                _uiState.update { it.copy(errorMessage = "图像导入失败: ${e.message}") }
            }
        }
    }

    // The effect chosen for the selected face (EditorCallback opcode 7); setting it re-renders.
    var currentEffectId: String? = null
        set(value) {
            field = value
            applyEffects()
        }

    // The editor route's image: decoded off the main thread and shown, then its faces are found
    // and covered. Any failure ends the spinner and lands in errorMessage.
    fun loadImage(context: Context, uri: Uri) {
        // The spinner starts before the coroutine, so it shows even while decoding is still
        // waiting for the IO thread.
        _uiState.update { it.copy(isLoading = true, errorMessage = null) }
        viewModelScope.launch {
            try {
                val bitmap = withContext(Dispatchers.IO) {
                    context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
                } ?: throw IOException("Cannot decode image: $uri")
                // `originalBitmap` is set only here, not on the preloaded path in `init`.
                _uiState.update { it.copy(bitmap = bitmap, originalBitmap = bitmap) }
                processImage(bitmap)
            } catch (e: Exception) {
                e.printStackTrace()
                _uiState.update { it.copy(isLoading = false, errorMessage = e.message ?: e.toString()) }
            }
        }
    }

    /**
     * Each of these setters stores its value and re-renders every face at once.
     */
    fun setEffectType(t: BlurType) {
        effectType.value = t
        applyEffects()
    }

    fun setIntensity(v: Float) {
        intensity.value = v
        applyEffects()
    }

    fun setPalette(p: MosaicPalette) {
        palette.value = p
        applyEffects()
    }

    fun setShapeMode(s: MosaicStyle) {
        shapeMode.value = s
        applyEffects()
    }

    fun refreshPreview() = applyEffects()

    // A tap on the picture (bitmap pixels) clears the face selection; taps on a box reach the box.
    fun deselectFace(x: Float, y: Float) {
        _uiState.update { it.copy(selectedFaceId = null) }
    }

    // Moves the face's box by dx, dy bitmap pixels, kept inside the bitmap, and re-renders it.
    fun updateFace(id: Int, dx: Float, dy: Float) {
        // The box keeps its size; only its position is clamped. For example, in a 1000 px wide
        // bitmap, a 200 px box at left 850 moved by 50 lands at 800.
        val b = _uiState.value.bitmap ?: return
        _uiState.update { state ->
            state.copy(faces = state.faces.map { f ->
                if (f.id != id) f else {
                    val r = f.rect
                    val left = (r.left + dx).roundToInt().coerceIn(0, max(0, b.width - r.width()))
                    val top = (r.top + dy).roundToInt().coerceIn(0, max(0, b.height - r.height()))
                    f.copy(rect = Rect(left, top, left + r.width(), top + r.height()))
                }
            })
        }
        applyEffects()
    }

    /**
     * The selection is cleared only when the deleted face was the selected one. No re-render is
     * needed, because the other faces keep their bitmaps.
     */
    fun deleteFace(id: Int) {
        _uiState.update { state ->
            state.copy(
                faces = state.faces.filter { it.id != id },
                selectedFaceId = state.selectedFaceId.takeIf { it != id }
            )
        }
    }

    fun deleteSelectedFace() {
        deleteFace(_uiState.value.selectedFaceId ?: return)
    }

    // Replaces the face with the same id (for example with its own effect type) and re-renders.
    fun updateFaceEffect(face: FaceItem) {
        _uiState.update { state -> state.copy(faces = state.faces.map { if (it.id == face.id) face else it }) }
        applyEffects()
    }

    // A new doodle is selected, so the colour panel recolours it.
    fun addDoodle(d: DoodleItem) {
        _uiState.update { it.copy(doodles = it.doodles + d, selectedDoodleId = d.id) }
    }

    /**
     * A doodle whose id is not in the list is ignored rather than added.
     */
    fun updateDoodle(d: DoodleItem) {
        _uiState.update { state -> state.copy(doodles = state.doodles.map { if (it.id == d.id) d else it }) }
    }

    fun selectDoodle(id: Int) {
        _uiState.update { it.copy(selectedDoodleId = id) }
    }

    fun deselectDoodle() {
        _uiState.update { it.copy(selectedDoodleId = null) }
    }

    /**
     * With no doodle selected it does nothing; otherwise the selected doodle is removed and the
     * selection cleared.
     */
    fun deleteSelectedDoodle() {
        val id = _uiState.value.selectedDoodleId ?: return
        _uiState.update { state -> state.copy(doodles = state.doodles.filter { it.id != id }, selectedDoodleId = null) }
    }

    // Copies the picked image into the sticker store; the sticker row shows it through the history.
    fun addSticker(uri: Uri) {
        viewModelScope.launch { imageStore.copyUriToStickers(uri) }
    }

    // Writes the final picture to a new image and reports it in exportedUri.
    fun exportImage() {
        viewModelScope.launch {
            _uiState.update { it.copy(isExporting = true) }
            try {
                // A null target lets `writeImage` pick a MediaStore or app-files location; the
                // chosen Uri is then reported.
                val uri = writeImage(null)
                _uiState.update { it.copy(isExporting = false, exportedUri = uri) }
            } catch (e: Exception) {
                e.printStackTrace()
                _uiState.update { it.copy(isExporting = false, errorMessage = e.message ?: e.toString()) }
            }
        }
    }

    // Writes the final picture to uri and reports it in exportedUri.
    suspend fun saveImage(uri: Uri) {
        _uiState.update { it.copy(isExporting = true) }
        try {
            writeImage(uri)
            _uiState.update { it.copy(isExporting = false, exportedUri = uri) }
        } catch (e: Exception) {
            e.printStackTrace()
            _uiState.update { it.copy(isExporting = false, errorMessage = e.message ?: e.toString()) }
        }
    }

    // Draws the full-size picture with every face as FaceContent shows it (EMOJI the face's emoji
    // at 80% of the box's shorter side, SOLID a bar a third of the face high across its middle,
    // other types the processed bitmap stretched over the box), then the doodles (top-left at x, y;
    // an emoji at text size `size`, a sticker `size` wide). The PNG goes to target, else to a new
    // MediaStore image, else to the app's files.
    private suspend fun writeImage(target: Uri?): Uri = withContext(Dispatchers.IO) {
        val state = _uiState.value
        // The export draws on a mutable copy of the bitmap. It uses the face and doodle lists from
        // one state snapshot, so later edits do not affect an export in progress.
        val out = (state.bitmap ?: throw IOException("No image to export")).copy(Bitmap.Config.ARGB_8888, true)
        val canvas = Canvas(out)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
        paint.textAlign = Paint.Align.CENTER
        for (f in state.faces) {
            val r = RectF(f.rect)
            when (f.effectType ?: effectType.value) {
                BlurType.EMOJI -> {
                    paint.textSize = min(r.width(), r.height()) * 0.8f
                    // Offsetting the baseline by half of ascent plus descent centres the glyph
                    // vertically on the box.
                    canvas.drawText(f.emoji, r.centerX(), r.centerY() - (paint.ascent() + paint.descent()) / 2f, paint)
                }
                BlurType.SOLID -> {
                    paint.color = f.color
                    canvas.drawRect(r.left, r.centerY() - r.height() / 6f, r.right, r.centerY() + r.height() / 6f, paint)
                }
                else -> f.bitmap?.let { canvas.drawBitmap(it, null, r, paint) }
            }
        }
        paint.textAlign = Paint.Align.LEFT
        for (d in state.doodles) {
            val sticker = d.stickerBitmap
            paint.color = d.color
            if (sticker != null) {
                // The sticker's height is scaled from `size` to keep its aspect ratio; for
                // example, size 100 and a 200×100 sticker give a 100×50 rect.
                canvas.drawBitmap(sticker, null, RectF(d.x, d.y, d.x + d.size, d.y + d.size * sticker.height / sticker.width), paint)
            } else if (d.emoji != null) {
                paint.textSize = d.size
                // Subtracting the ascent moves the baseline down so that y is the top of the text.
                canvas.drawText(d.emoji, d.x, d.y - paint.ascent(), paint)
            }
        }
        val context = getApplication<Application>()
        val name = "autoblur_${System.currentTimeMillis()}.png"
        // When there is no target, the image is inserted into MediaStore. If that insert throws or
        // returns null, the image goes to a timestamped file in the app's files directory.
        val uri = target ?: runCatching {
            context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
                put(MediaStore.Images.Media.DISPLAY_NAME, name)
                put(MediaStore.Images.Media.MIME_TYPE, "image/png")
            })
        }.getOrNull() ?: Uri.fromFile(File(context.filesDir, name))
        // File Uris are written through a plain stream; others go through the content resolver,
        // and a null stream fails the export with an `IOException`.
        val stream = if (uri.scheme == "file") FileOutputStream(uri.path!!) else context.contentResolver.openOutputStream(uri)
        (stream ?: throw IOException("Cannot write $uri")).use { out.compress(Bitmap.CompressFormat.PNG, 100, it) }
        uri
    }
}
