package k5

import com.google.mlkit.vision.face.Face

object FaceLabels {
    // A smiling face gets the big-mouth warp as its MAGIC effect; any other face gets no label, so
    // MAGIC shows its overlay sticker instead.
    fun labelFor(face: Face): String? = if ((face.smilingProbability ?: 0f) > 0.5f) "bigMouth" else null
}
