package androidx.compose.material3.carousel

import android.content.Context
import android.graphics.Bitmap

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.CompositionLocalMap
import androidx.compose.runtime.State
import androidx.compose.runtime.Updater
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp

import functions.ComposableSlot
import functions.ComposableSlot2
import functions.Function0
import functions.ValueCallback

import common.AppDimens
import common.BlurType

import com.itdragon.autoblur.R

import app.ui.mosaic.IntensityPanel

import screens.ButtonContents
import app.editor.EditorCallback
import app.editor.ScreenLambda
import app.editor.runComposable
import app.editor.ImageWithFacesOverlay
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

import results.UnitValue

import coroutines.CoroutineLauncher

import dispatch.ContextDispatcher

import settings.CrashCountQuery

import norvora.EditorState
import norvora.FaceEffectViewModel

/**
 * Three-argument composable slot whose body is picked by r. s, t and u are captured values, and p1
 * to p3 are supplied at each call.
 */
class a_2(first: Any?, second: Any?, third: Any?, kind: Int) : ComposableSlot2 {
    @JvmField
    val r: Int = kind

    @JvmField
    val s: Any? = first

    @JvmField
    val t: Any? = second

    @JvmField
    val u: Any? = third

    /**
     * Kind 0 builds a carousel item shape. Kind 1 draws the crash screen, and any other kind draws
     * the editor body. The last two always return the Unit instance.
     */
    @OptIn(androidx.compose.runtime.InternalComposeApi::class)
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        val result = UnitValue.instance
        when (r) {
            0 -> {
                return addCarouselMask(
                    s,
                    t as Shape,
                    u as Density,
                    p1 as Path,
                    p2 as Size,
                    p3 as LayoutDirection
                )
            }
            // Crash screen content. secondaryAction drives the outlined button and primaryAction
            // the filled one.
            1 -> {
                val context = s as Context
                val secondaryAction = t as Function0
                val primaryAction = u as Function0
                val values = p1 as PaddingValues
                val composer = p2 as Composer
                var intValue = p3 as Int

                // Bits 1 and 2 report whether the padding changed. When neither is set, the
                // composer is asked directly: 4 means changed, 2 means unchanged.
                if ((intValue and 6) == 0) {
                    intValue = intValue or if (composer.changed(values)) 4 else 2
                }
                // 0x13 masks the force bit and the padding bits. A value of 18 means the padding
                // is unchanged and nothing forces a run, so the body may be skipped. For example,
                // 18 & 0x13 = 18 allows a skip, while 22 & 0x13 = 18 also skips but 20 & 0x13 = 16
                // runs.
                if (composer.shouldExecute(
                        (intValue and 0x13) != 18,
                        intValue and 1
                    )
                ) {
                    // Tracing calls are paired with traceEventEnd at the end of this branch. The
                    // key and label identify this lambda in trace output.
                    if (isTraceInProgress()) {
                        traceEventStart(
                            1735154043,
                            intValue,
                            -1,
                            "com.example.photoapp.ui.screens.CrashScreen.<anonymous> (CrashScreen.kt:42)"
                        )
                    }
                    runComposable(values, composer, intValue) {
                    // Fills the screen, then applies the scaffold padding, then adds horizontal
                    // screen padding on top of it.
                    val modifier: Modifier = Modifier.fillMaxSize().padding(values).padding(horizontal = AppDimens.screenPadding)
                    // Children are spaced by contentSpacing and centred horizontally.
                    Column(modifier, Arrangement.spacedBy(AppDimens.contentSpacing, Alignment.CenterVertically), Alignment.CenterHorizontally) {
                    // Message and image depend on how often the app has crashed.
                    val crashCount = (CoroutineLauncher.launchBlocking(
                        ContextDispatcher.instance,
                        CrashCountQuery(context, null)
                    ) as Number).toInt()
                    // Counts 1 and 2 use level 1, and counts 3 to 6 use level 2. Everything else
                    // uses level 3, including 0 and negative values.
                    val message: String
                    if (1 <= crashCount && crashCount < 3) {
                        // Each branch has its own group key, so a change of band replaces the old
                        // text instead of reusing its slots.
                        composer.startReplaceGroup(506482100)
                        message = stringResource(R.string.crash_msg_level_1)
                        composer.endReplaceGroup()
                    } else if (3 <= crashCount && crashCount < 7) {
                        composer.startReplaceGroup(506484500)
                        message = stringResource(R.string.crash_msg_level_2)
                        composer.endReplaceGroup()
                    } else {
                        composer.startReplaceGroup(506486804)
                        message = stringResource(R.string.crash_msg_level_3)
                        composer.endReplaceGroup()
                    }
                    // The image uses the same bands as the message, so both always show the same
                    // level.
                    Image(
                        painterResource(
                            if (1 <= crashCount && crashCount < 3) R.drawable.ic_crash_level_1
                            else if (3 <= crashCount && crashCount < 7) R.drawable.ic_crash_level_2
                            else R.drawable.ic_crash_level_3,
                        ),
                        null,
                        Modifier.size(128.dp),
                    )
                    Text(
                        stringResource(R.string.oops), style = MaterialTheme.typography.headlineLarge,
                    )
                    // Appends a space and a fixed two-unit surrogate pair after the message.
                    val messageText = message + " \uD83D\uDE4F"
                    Text(
                        messageText, color = MaterialTheme.colorScheme.onSurface, textAlign = TextAlign.Center,
                        style = MaterialTheme.typography.titleMedium,
                    )
                    Text(
                        stringResource(R.string.crash_handle_msg), color = MaterialTheme.colorScheme.onSurfaceVariant,
                        textAlign = TextAlign.Center, style = MaterialTheme.typography.bodyMedium,
                    )
                    Spacer(Modifier.height(AppDimens.spacingMedium))

                    // Inner column for the two buttons, spaced by buttonSpacing and centred. It is
                    // opened and closed inside the outer column.
                    Column(verticalArrangement = Arrangement.spacedBy(AppDimens.buttonSpacing), horizontalAlignment = Alignment.CenterHorizontally) {
                    // The secondary click handler is rebuilt only when secondaryAction or context
                    // changes. Otherwise the remembered instance is reused.
                    val actionChanged = composer.changed(secondaryAction) or composer.changedInstance(context)
                    var onSecondaryClick: Any? = composer.rememberedValue()
                    if (actionChanged || onSecondaryClick == Composer.Empty) {
                        onSecondaryClick = androidx.compose.animation.core.b_2(8, secondaryAction, context)
                        composer.updateRememberedValue(onSecondaryClick)
                    }
                    OutlinedButton(onSecondaryClick as () -> Unit, Modifier.fillMaxWidth(), content = ButtonContents.outlined)
                    // The primary action is passed as is, without remembering a wrapper.
                    Button(primaryAction as () -> Unit, Modifier.fillMaxWidth(), content = ButtonContents.filled)
                    }
                    }
                    }
                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                } else {
                    // Skipped bodies keep their previous output by jumping over the whole group.
                    composer.skipToGroupEnd()
                }
                return result
            }

            else -> {
                // Editor body. state carries EditorState and stateBlurType carries the current
                // BlurType.
                val viewModel = s as FaceEffectViewModel
                val state = t as State<*>
                val stateBlurType = u as State<*>
                val padding = p1 as PaddingValues
                val composer = p2 as Composer
                var intValue = p3 as Int

                if ((intValue and 6) == 0) {
                    intValue = intValue or if (composer.changed(padding)) 4 else 2
                }
                if (composer.shouldExecute(
                        (intValue and 0x13) != 18,
                        intValue and 1
                    )
                ) {
                    if (isTraceInProgress()) {
                        traceEventStart(
                            -259504164,
                            intValue,
                            -1,
                            "com.example.photoapp.ui.screens.EditorScreen.<anonymous> (EditorScreen.kt:312)"
                        )
                    }
                    // A single box centres either the progress indicator or the image.
                    runComposable(padding, composer, 0) {
                    Box(Modifier.padding(padding).fillMaxSize(), contentAlignment = Alignment.Center) {
                    // While loading, only a spinner is shown, even if a bitmap is already present.
                    if ((state.getValue() as EditorState).isLoading) {
                        composer.startReplaceGroup(-780752539)
                        CircularProgressIndicator()
                        composer.endReplaceGroup()
                    } else {
                        // Each EditorState field is read through a separate getValue call after
                        // the null check.
                        if ((state.getValue() as EditorState).bitmap != null) {
                            composer.startReplaceGroup(-780626679)
                            val argBitmap: Bitmap = (state.getValue() as EditorState).bitmap!!
                            val facesImg = (state.value as EditorState).faces
                            val selectedFaceIdx: Int? = (state.value as EditorState).selectedFaceId
                            val blurType = stateBlurType.getValue() as BlurType
                            // The four callbacks take consecutive remembered slots in a fixed
                            // order, each rebuilt only when viewModel changes. Reordering them
                            // would pair a callback with another's slot.
                            val changedInstance2 = composer.changedInstance(viewModel)
                            var rememberedValue: Any? = composer.rememberedValue()
                            if (changedInstance2 || rememberedValue == Composer.Empty) {
                                rememberedValue = EditorCallback(viewModel, 0)
                                composer.updateRememberedValue(rememberedValue)
                            }
                            val onSelectFace = rememberedValue as ValueCallback
                            val changedInstance3 = composer.changedInstance(viewModel)
                            var rememberedValue2: Any? = composer.rememberedValue()
                            if (changedInstance3 || rememberedValue2 == Composer.Empty) {
                                rememberedValue2 = ScreenLambda(viewModel, 0)
                                composer.updateRememberedValue(rememberedValue2)
                            }
                            val onAddFace = rememberedValue2 as ComposableSlot2
                            val changedInstance4 = composer.changedInstance(viewModel)
                            var rememberedValue3: Any? = composer.rememberedValue()
                            if (changedInstance4 || rememberedValue3 == Composer.Empty) {
                                rememberedValue3 = EditorCallback(viewModel, 1)
                                composer.updateRememberedValue(rememberedValue3)
                            }
                            val onDragFace = rememberedValue3 as ValueCallback
                            val changedInstance5 = composer.changedInstance(viewModel)
                            var rememberedValue4: Any? = composer.rememberedValue()
                            if (changedInstance5 || rememberedValue4 == Composer.Empty) {
                                rememberedValue4 = { x: Int, y: Int -> viewModel.deselectFace(x.toFloat(), y.toFloat()) }
                                composer.updateRememberedValue(rememberedValue4)
                            }
                            ImageWithFacesOverlay(
                                LocalDensity.current, argBitmap,
                                facesImg,
                                blurType, selectedFaceIdx,
                                onSelectFace,
                                rememberedValue4 as (Int, Int) -> Unit,
                                { face, rect, score -> onAddFace(face.id, rect, score) },
                                { face -> onDragFace(face.id) }
                            )
                        } else {
                            // An empty group with its own key keeps the group structure balanced.
                            // The endReplaceGroup below closes either branch.
                            composer.startReplaceGroup(-794366592)
                        }
                        composer.endReplaceGroup()
                    }
                    }
                    }
                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                } else {
                    composer.skipToGroupEnd()
                }
                return result
            }
        }
    }
}

// Reads a State's value the way the editor body is written (one getValue call per field).
private fun State<*>.getValue(): Any? = value
