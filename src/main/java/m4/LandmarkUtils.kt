package m4

import android.graphics.PointF
import android.graphics.Rect

object LandmarkUtils {
    // A landmark in picture pixels moved into the face crop's own pixels; null stays null.
    fun toLocal(rect: Rect, point: PointF?): PointF? = point?.let { PointF(it.x - rect.left, it.y - rect.top) }
}
