/*
 * Turns a carousel item's mask rectangle into a clip path: the rectangle is cut to the drawn area,
 * the shape's outline is built at its size, then moved into place.
 */
package androidx.compose.material3.carousel

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.geometry.toRect
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.addOutline
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection

/** DispatchingSlot kind 0, the item mask of rememberMaskShape: [shape] fitted to the item's mask rect within [size]. */
@OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)
internal fun addCarouselMask(scope: Any?, shape: Shape, density: Density, path: Path, size: Size, direction: LayoutDirection) {
    // Clipping keeps the mask inside the item; mask (-20,0,80,100) with size 60x100 gives
    // (0,0,60,100).
    val rect = (scope as CarouselItemScope).carouselItemDrawInfo.maskRect.intersect(size.toRect())
    path.addOutline(shape.createOutline(rect.size, direction, density))
    // The outline was built at the origin; translating after adding it moves it to the rectangle's
    // corner.
    path.translate(Offset(rect.left, rect.top))
}
