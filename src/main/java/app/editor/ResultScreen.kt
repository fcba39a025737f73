/*
 * Shows the saved result: an image card with share and home buttons, faded and slid into place by
 * a spring animation that runs once when the screen enters composition. ResultScreen turns the
 * stored path into a Uri, measures the window height and builds a ResultActions callback. It hands
 * these, with the animation, to ResultContent, which reads the progress inside graphicsLayer.
 * Button presses reach ResultActions by index, while system back calls the home callback directly.
 */
package app.editor

import android.content.Context
import android.net.Uri
import androidx.activity.compose.BackHandler
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.DispatchingAction
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.spring
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalWindowInfo
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import com.itdragon.autoblur.R
import common.AppDimens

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
        // containerSize is in pixels, so it is converted with the current density. It is
        // recomputed only when windowInfo changes.
        with(density) { windowInfo.containerSize.height.toDp() }
    }
    
    // URI Parsing
    val uri = remember(resultPath) { 
        // A null path gives a null Uri, which is passed unchanged to the card and to the share
        // action.
        resultPath?.let { Uri.parse(it) } 
    }
    
    // Entrance animation progress
    val animProgress = remember { Animatable(0f) }
    // Keyed on Unit, the animation starts once per entry into composition and is not restarted on
    // recomposition. The remembered Animatable keeps its progress across recompositions.
    LaunchedEffect(Unit) {
        // A low-bouncy spring can overshoot 1 before settling, which is why ResultContent clamps
        // alpha.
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
        // Remembered on its three inputs, so the same callback object is reused until the uri,
        // context or home callback changes.
        ResultActions(uri, context, onHomeClick)
    }

    // The Scaffold's inner padding is ignored. ResultContent applies its own screen padding
    // instead.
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

// The result screen's actions: 0 shares the saved image through a chooser, any other goes home.
class ResultActions(val uri: Uri?, val context: Context, val onHome: () -> Unit) : (Int) -> Unit {
    override fun invoke(action: Int) {
        // A new DispatchingAction is built on each press and run at once, with the uri passed
        // through even when it is null.
        if (action == 0) DispatchingAction(10, uri, context).invoke() else onHome()
    }
}

@Composable
fun ResultContent(
    screenHeight: Dp,
    transform: Animatable<Float, AnimationVector1D>,
    uri: Uri?,
    onHome: () -> Unit,
    onAction: (Int) -> Unit,
    context: Context
) {
    // After a save the flow is finished, so system back also goes home.
    BackHandler(onBack = onHome)
    // The content fades in and rises from a quarter of the screen height as the progress goes 0 to 1.
    Column(
        modifier = Modifier.fillMaxSize().padding(AppDimens.screenPadding).graphicsLayer {
            // Clamped because the spring can overshoot past 1. At progress 0 the column is fully
            // transparent.
            alpha = transform.value.coerceIn(0f, 1f)
            // With an 800 dp screen, progress 0 puts the column 200 dp below its place and
            // progress 0.5 puts it 100 dp below. An overshoot above 1 shifts it slightly upward.
            translationY = (1f - transform.value) * screenHeight.toPx() / 4f
        },
        verticalArrangement = Arrangement.spacedBy(AppDimens.sectionSpacing),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // weight(1f) gives the card all height left after the button row. The cast to Card's
        // content type is unchecked, so ScreenLambda must be invocable as a ColumnScope
        // composable.
        @Suppress("UNCHECKED_CAST")
        Card(modifier = Modifier.fillMaxWidth().weight(1f), content = ScreenLambda(uri, 5) as @Composable ColumnScope.() -> Unit)
        Row(horizontalArrangement = Arrangement.spacedBy(AppDimens.buttonSpacing)) {
            // Index 0 shares and 1 goes home through ResultActions, so the home button reaches
            // onHome through onAction, while back calls it directly.
            Button(onClick = { onAction(0) }) { Text(stringResource(R.string.result_share)) }
            OutlinedButton(onClick = { onAction(1) }) { Text(stringResource(R.string.result_home)) }
        }
    }
}
