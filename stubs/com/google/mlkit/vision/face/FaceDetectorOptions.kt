// A stand-in for ML Kit's com.google.mlkit.vision.face.FaceDetectorOptions (not served), with the
// builder calls and constants the app uses.
package com.google.mlkit.vision.face

class FaceDetectorOptions private constructor(val performanceMode: Int, val landmarkMode: Int, val classificationMode: Int) {
    /**
     * This builder has only these three setters, while ML Kit's also sets contour mode, minimum
     * face size and tracking.
     */
    class Builder {
        private var performanceMode = PERFORMANCE_MODE_FAST
        private var landmarkMode = LANDMARK_MODE_NONE
        private var classificationMode = CLASSIFICATION_MODE_NONE

        fun setPerformanceMode(mode: Int) = apply { performanceMode = mode }
        fun setLandmarkMode(mode: Int) = apply { landmarkMode = mode }
        fun setClassificationMode(mode: Int) = apply { classificationMode = mode }
        fun build() = FaceDetectorOptions(performanceMode, landmarkMode, classificationMode)
    }

    companion object {
        const val PERFORMANCE_MODE_FAST = 1
        const val PERFORMANCE_MODE_ACCURATE = 2
        const val LANDMARK_MODE_NONE = 1
        const val LANDMARK_MODE_ALL = 2
        const val CLASSIFICATION_MODE_NONE = 1
        const val CLASSIFICATION_MODE_ALL = 2
    }
}
