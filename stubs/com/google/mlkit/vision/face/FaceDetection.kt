// A stand-in for ML Kit's com.google.mlkit.vision.face.FaceDetection and FaceDetector (not served).
// It finds faces by a plain rule: connected regions of skin-toned pixels on a copy scaled to at most
// 256 px a side; each large enough region's box is a face, with landmarks at fixed fractions of it.
// The smiling probability is the share of non-skin (open mouth) pixels in the box's mouth band.
package com.google.mlkit.vision.face

import android.graphics.Bitmap
import android.graphics.PointF
import android.graphics.Rect
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.mlkit.vision.common.InputImage
import kotlin.math.max
import kotlin.math.min

object FaceDetection {
    @JvmStatic
    fun getClient(options: FaceDetectorOptions): FaceDetector = FaceDetector(options)
}

class FaceDetector internal constructor(private val options: FaceDetectorOptions) {
    fun process(image: InputImage): Task<List<Face>> = Tasks.forResult(findFaces(image.bitmapInternal))

    // This stand-in holds no native detector, so closing it has nothing to release.
    fun close() {}

    private fun findFaces(bitmap: Bitmap): List<Face> {
        val step = max(1, (max(bitmap.width, bitmap.height) + 255) / 256)
        val w = max(1, bitmap.width / step)
        val h = max(1, bitmap.height / step)
        val small = Bitmap.createScaledBitmap(bitmap, w, h, false)
        val pixels = IntArray(w * h)
        small.getPixels(pixels, 0, w, 0, 0, w, h)
        val skin = BooleanArray(w * h) { isSkin(pixels[it]) }
        val seen = BooleanArray(w * h)
        val minArea = max(12, w * h / 2000)
        val faces = ArrayList<Face>()
        val stack = ArrayList<Int>()
        for (start in 0 until w * h) {
            if (!skin[start] || seen[start]) continue
            // Flood fill one 4-connected region and keep its box.
            var area = 0
            var left = w; var top = h; var right = -1; var bottom = -1
            seen[start] = true
            stack.add(start)
            while (stack.isNotEmpty()) {
                val i = stack.removeAt(stack.size - 1)
                val x = i % w
                val y = i / w
                area++
                left = min(left, x); right = max(right, x); top = min(top, y); bottom = max(bottom, y)
                for (n in intArrayOf(if (x > 0) i - 1 else -1, if (x < w - 1) i + 1 else -1, i - w, i + w)) {
                    if (n in 0 until w * h && skin[n] && !seen[n]) {
                        seen[n] = true
                        stack.add(n)
                    }
                }
            }
            if (area < minArea) continue
            val box = Rect(left * step, top * step, min(bitmap.width, (right + 1) * step), min(bitmap.height, (bottom + 1) * step))
            val mouth = (top + (bottom - top) * 7 / 10..top + (bottom - top) * 9 / 10).flatMap { y ->
                (left + (right - left) * 3 / 10..left + (right - left) * 7 / 10).map { x -> skin[y * w + x] }
            }
            val smiling = if (options.classificationMode == FaceDetectorOptions.CLASSIFICATION_MODE_ALL) mouth.count { !it }.toFloat() / mouth.size else null
            faces.add(Face(box, 0f, if (options.landmarkMode == FaceDetectorOptions.LANDMARK_MODE_ALL) landmarksOf(box) else emptyList(), smiling))
        }
        return faces
    }

    private fun landmarksOf(box: Rect): List<FaceLandmark> {
        fun at(type: Int, fx: Float, fy: Float) = FaceLandmark(type, PointF(box.left + fx * box.width(), box.top + fy * box.height()))
        return listOf(
            at(FaceLandmark.LEFT_EYE, 0.3f, 0.4f), at(FaceLandmark.RIGHT_EYE, 0.7f, 0.4f),
            at(FaceLandmark.NOSE_BASE, 0.5f, 0.6f), at(FaceLandmark.MOUTH_LEFT, 0.35f, 0.78f),
            at(FaceLandmark.MOUTH_RIGHT, 0.65f, 0.78f), at(FaceLandmark.MOUTH_BOTTOM, 0.5f, 0.85f)
        )
    }

    // The common RGB skin rule: reddish, not grey, and bright enough.
    private fun isSkin(c: Int): Boolean {
        val r = (c shr 16) and 0xFF
        val g = (c shr 8) and 0xFF
        val b = c and 0xFF
        return r > 95 && g > 40 && b > 20 && r > g && r > b && r - g > 15 &&
            max(r, max(g, b)) - min(r, min(g, b)) > 15
    }
}
