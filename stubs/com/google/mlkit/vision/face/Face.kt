// A stand-in for ML Kit's com.google.mlkit.vision.face.Face and FaceLandmark (not served): a found
// face's box, head tilt, landmarks and smiling probability (null without classification).
package com.google.mlkit.vision.face

import android.graphics.PointF
import android.graphics.Rect

class Face(val boundingBox: Rect, val headEulerAngleZ: Float, private val landmarks: List<FaceLandmark>, val smilingProbability: Float?) {
    fun getLandmark(landmarkType: Int): FaceLandmark? = landmarks.firstOrNull { it.landmarkType == landmarkType }
}

class FaceLandmark(val landmarkType: Int, val position: PointF) {
    companion object {
        const val MOUTH_BOTTOM = 0
        const val LEFT_EYE = 4
        const val MOUTH_LEFT = 5
        const val NOSE_BASE = 6
        const val RIGHT_EYE = 10
        const val MOUTH_RIGHT = 11
    }
}
