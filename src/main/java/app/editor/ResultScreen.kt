package app.editor

import android.net.Uri
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.spring
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalWindowInfo

@Composable
fun ResultScreen(
    resultPath: String?,
    onHomeClick: () -> Unit
) {
    val context = LocalContext.current
    val density = LocalDensity.current
    val windowInfo = LocalWindowInfo.current
    
    // Screen height in dp from the window container size
    val screenHeight = remember(windowInfo) {
        // containerSize is in pixels. It is converted with the current density and recomputed only
        // when windowInfo changes.
        with(density) { windowInfo.containerSize.height.toDp() }
    }
    
    // URI Parsing
    val uri = remember(resultPath) { 
        // A null path gives a null uri, which is passed on unchanged.
        resultPath?.let { Uri.parse(it) } 
    }
    
    // Entrance animation progress
    val animProgress = remember { Animatable(0f) }
    // Keyed on Unit, so the animation runs once when the screen enters composition, not on each
    // recomposition.
    LaunchedEffect(Unit) {
        animProgress.animateTo(
            targetValue = 1f,
            animationSpec = spring(
                dampingRatio = Spring.DampingRatioLowBouncy,
                stiffness = Spring.StiffnessLow
            )
        )
    }

    // Action callback for the result content
    val onAction = remember(uri, context, onHomeClick) {
        // Rebuilt whenever uri, context or onHomeClick changes, so it never holds a stale URI.
        ResultActions(uri, context, onHomeClick)
    }

    Scaffold { _ ->
        ResultContent(
            screenHeight = screenHeight,
            transform = animProgress,
            uri = uri,
            onHome = onHomeClick,
            onAction = onAction,
            context = context
        )
    }
}
