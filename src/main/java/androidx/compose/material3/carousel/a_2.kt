package androidx.compose.material3.carousel

import android.content.Context
import android.graphics.Bitmap

import androidx.compose.foundation.ImageKt
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.BoxScopeInstance
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.ColumnScopeInstance
import androidx.compose.foundation.layout.PaddingKt
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.text.selection.g_2
import androidx.compose.material3.ButtonKt
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ProgressIndicatorKt
import androidx.compose.material3.TextKt
import androidx.compose.runtime.ComposablesKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerKt
import androidx.compose.runtime.CompositionLocalMap
import androidx.compose.runtime.State
import androidx.compose.runtime.Updater
import androidx.compose.ui.Alignment
import androidx.compose.ui.ComposedModifierKt
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.res.PainterResources_androidKt
import androidx.compose.ui.res.StringResources_androidKt
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection

import functions.ComposableSlot
import functions.ComposableSlot2
import functions.Function0
import functions.ValueCallback

import style.AppDimens
import style.BlurType

import com.itdragon.autoblur.R

import app.ui.mosaic.IntensityPanel

import screens.ButtonContents
import app.editor.EditorCallback
import screens.EditorComposables
import app.editor.ScreenLambda

import results.UnitValue

import coroutines.CoroutineLauncher

import dispatch.ContextDispatcher

import settings.CrashCountQuery

import composehelpers.ComposeNodeHelper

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
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        val result = UnitValue.instance
        when (r) {
            0 -> {
                return CarouselItemScopeImpl.a(
                    s as CarouselItemScopeImpl,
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
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(
                            1735154043,
                            intValue,
                            -1,
                            "com.example.photoapp.ui.screens.CrashScreen.<anonymous> (CrashScreen.kt:42)"
                        )
                    }
                    // Fills the screen, then applies the scaffold padding, then adds horizontal
                    // screen padding on top of it.
                    val companion: Modifier.Companion = Modifier.Companion_2
                    val modifier: Modifier = PaddingKt.`padding_VpY3zN4$default`(
                        PaddingKt.padding(SizeKt.`fillMaxSize$default`(companion, 0.0f, 1, null), values),
                        AppDimens.screenPadding,
                        0.0f,
                        2,
                        null
                    )
                    val alignments: Alignment.Companion = Alignment.Companion_2
                    val centerHorizontally: Alignment.Horizontal = alignments.getCenterHorizontally()
                    val arrangement: Arrangement = Arrangement.INSTANCE
                    // Children are spaced by contentSpacing and centred horizontally.
                    val columnPolicy: MeasurePolicy = ColumnKt.columnMeasurePolicy(
                        arrangement.spacedBy_D5KLDUw_2(AppDimens.contentSpacing, alignments.getCenterVertically()),
                        centerHorizontally,
                        composer,
                        48
                    )
                    // The composite key hash is stored on the node only when the node is new or
                    // the remembered hash differs. This avoids rewriting it on every
                    // recomposition.
                    val hashCode: Int =
                        java.lang.Long.hashCode(ComposablesKt.getCurrentCompositeKeyHashCode(composer, 0))
                    val currentCompositionLocalMap: CompositionLocalMap =
                        composer.getCurrentCompositionLocalMap()
                    val materialized: Modifier = ComposedModifierKt.materializeModifier(composer, modifier)
                    val nodeCompanion: ComposeUiNode.Companion = ComposeUiNode.Companion_2
                    val constructor: Function0 = nodeCompanion.getConstructor()
                    // A composer without an applier cannot create nodes, so this call fails before
                    // any node is started.
                    if (composer.getApplier() == null) {
                        ComposablesKt.invalidApplier()
                    }
                    // Each startReusableNode must be matched by one endNode. The outer column is
                    // closed by the second endNode further down.
                    composer.startReusableNode()
                    if (composer.getInserting()) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }
                    val columnComposer: Composer = Updater.constructor_impl(composer)
                    val setKeyHash: ComposableSlot = ComposeNodeHelper.applyPolicyAndLocals(
                        nodeCompanion,
                        columnComposer,
                        columnPolicy,
                        columnComposer,
                        currentCompositionLocalMap
                    )
                    if (columnComposer.getInserting() || columnComposer.rememberedValue() != hashCode) {
                        ComposeNodeHelper.applyCompositeKeyHash(setKeyHash, hashCode, columnComposer, hashCode)
                    }
                    Updater.set_impl_2(columnComposer, materialized, nodeCompanion.getSetModifier())
                    val columnScope: ColumnScopeInstance = ColumnScopeInstance.INSTANCE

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
                        message = StringResources_androidKt.stringResource(R.string.crash_msg_level_1, composer, 0)
                        composer.endReplaceGroup()
                    } else if (3 <= crashCount && crashCount < 7) {
                        composer.startReplaceGroup(506484500)
                        message = StringResources_androidKt.stringResource(R.string.crash_msg_level_2, composer, 0)
                        composer.endReplaceGroup()
                    } else {
                        composer.startReplaceGroup(506486804)
                        message = StringResources_androidKt.stringResource(R.string.crash_msg_level_3, composer, 0)
                        composer.endReplaceGroup()
                    }
                    // The image uses the same bands as the message, so both always show the same
                    // level.
                    ImageKt.Image(
                        PainterResources_androidKt.painterResource(
                            if (1 <= crashCount && crashCount < 3) R.drawable.ic_crash_level_1
                            else if (3 <= crashCount && crashCount < 7) R.drawable.ic_crash_level_2
                            else R.drawable.ic_crash_level_3,
                            composer,
                            0
                        ),
                        null,
                        SizeKt.size_3ABfNKs(companion, Dp.constructor_impl(128.0f)),
                        null,
                        null,
                        0.0f,
                        null,
                        composer,
                        432,
                        120
                    )
                    val title = StringResources_androidKt.stringResource(R.string.oops, composer, 0)
                    val theme: MaterialTheme = MaterialTheme.INSTANCE
                    val themeChanged: Int = MaterialTheme.`$stable`
                    TextKt.Text_Nvy7gAk(
                        title, null, 0L, null, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0,
                        0, null, theme.getTypography(composer, themeChanged).getHeadlineLarge(), composer, 0, 0, 131070
                    )
                    // Appends a space and a fixed two-unit surrogate pair after the message.
                    val messageText = g_2.m(message, " \uD83D\uDE4F")
                    val titleMedium: TextStyle = theme.getTypography(composer, themeChanged).getTitleMedium()
                    val textAligns: TextAlign.Companion = TextAlign.Companion
                    val messageAlign: Int = textAligns.getCenter_e0LSkKk()
                    TextKt.Text_Nvy7gAk(
                        messageText, null, theme.getColorScheme(composer, themeChanged).getOnSurface_0d7_KjU(), null,
                        0L, null, null, null, 0L, null, TextAlign.box_impl(messageAlign), 0L, 0, false, 0, 0,
                        null, titleMedium, composer, 0, 0, 130042
                    )
                    val handleMessage = StringResources_androidKt.stringResource(R.string.crash_handle_msg, composer, 0)
                    val bodyMedium: TextStyle = theme.getTypography(composer, themeChanged).getBodyMedium()
                    val handleAlign: Int = textAligns.getCenter_e0LSkKk()
                    TextKt.Text_Nvy7gAk(
                        handleMessage, null, theme.getColorScheme(composer, themeChanged).getOnSurfaceVariant_0d7_KjU(),
                        null, 0L, null, null, null, 0L, null, TextAlign.box_impl(handleAlign), 0L, 0, false,
                        0, 0, null, bodyMedium, composer, 0, 0, 130042
                    )
                    IntensityPanel.Content(0.0f, composer, 0)

                    // Inner column for the two buttons, spaced by buttonSpacing and centred. It is
                    // opened and closed inside the outer column.
                    val buttonsAlignment: Alignment.Horizontal = alignments.getCenterHorizontally()
                    val buttonsPolicy: MeasurePolicy = ColumnKt.columnMeasurePolicy(
                        arrangement.spacedBy_0680j_4(AppDimens.buttonSpacing),
                        buttonsAlignment,
                        composer,
                        48
                    )
                    val buttonsKeyHash: Int =
                        java.lang.Long.hashCode(ComposablesKt.getCurrentCompositeKeyHashCode(composer, 0))
                    val buttonsLocalMap: CompositionLocalMap = composer.getCurrentCompositionLocalMap()
                    val buttonsModifier: Modifier = ComposedModifierKt.materializeModifier(composer, companion)
                    val buttonsConstructor: Function0 = nodeCompanion.getConstructor()
                    if (composer.getApplier() == null) {
                        ComposablesKt.invalidApplier()
                    }
                    composer.startReusableNode()
                    if (composer.getInserting()) {
                        composer.createNode(buttonsConstructor)
                    } else {
                        composer.useNode()
                    }
                    val buttonsComposer: Composer = Updater.constructor_impl(composer)
                    val setButtonsKeyHash: ComposableSlot = ComposeNodeHelper.applyPolicyAndLocals(
                        nodeCompanion,
                        buttonsComposer,
                        buttonsPolicy,
                        buttonsComposer,
                        buttonsLocalMap
                    )
                    if (buttonsComposer.getInserting() || buttonsComposer.rememberedValue() != buttonsKeyHash) {
                        ComposeNodeHelper.applyCompositeKeyHash(
                            setButtonsKeyHash,
                            buttonsKeyHash,
                            buttonsComposer,
                            buttonsKeyHash
                        )
                    }
                    Updater.set_impl_2(buttonsComposer, buttonsModifier, nodeCompanion.getSetModifier())
                    val outlinedModifier: Modifier = SizeKt.`fillMaxWidth$default`(companion, 0.0f, 1, null)
                    // The secondary click handler is rebuilt only when secondaryAction or context
                    // changes. Otherwise the remembered instance is reused.
                    val actionChanged = composer.changed(secondaryAction) or composer.changedInstance(context)
                    var onSecondaryClick: Any? = composer.rememberedValue()
                    if (actionChanged || onSecondaryClick == Composer.Companion_2.getEmpty()) {
                        onSecondaryClick = androidx.compose.animation.core.b_2(8, secondaryAction, context)
                        composer.updateRememberedValue(onSecondaryClick)
                    }
                    ButtonKt.OutlinedButton(
                        onSecondaryClick as Function0, outlinedModifier, false, null, null, null, null, null, null,
                        ButtonContents.outlined, composer, 805306416, 508
                    )
                    // The primary action is passed as is, without remembering a wrapper.
                    ButtonKt.Button(
                        primaryAction, SizeKt.`fillMaxWidth$default`(companion, 0.0f, 1, null), false, null, null,
                        null, null, null, null, ButtonContents.filled, composer, 805306416, 508
                    )
                    // The first endNode closes the button column, and the second closes the outer
                    // column.
                    composer.endNode()
                    composer.endNode()
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd()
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
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(
                            -259504164,
                            intValue,
                            -1,
                            "com.example.photoapp.ui.screens.EditorScreen.<anonymous> (EditorScreen.kt:312)"
                        )
                    }
                    val modifier: Modifier = SizeKt.`fillMaxSize$default`(
                        PaddingKt.padding(Modifier.Companion_2, padding),
                        0.0f,
                        1,
                        null
                    )
                    // A single box centres either the progress indicator or the image.
                    val boxMeasurePolicy: MeasurePolicy =
                        BoxKt.maybeCachedBoxMeasurePolicy(Alignment.Companion_2.getCenter(), false)
                    val hashCode: Int =
                        java.lang.Long.hashCode(ComposablesKt.getCurrentCompositeKeyHashCode(composer, 0))
                    val currentCompositionLocalMap: CompositionLocalMap =
                        composer.getCurrentCompositionLocalMap()
                    val materialize: Modifier = ComposedModifierKt.materializeModifier(composer, modifier)
                    val nodeCompanion: ComposeUiNode.Companion = ComposeUiNode.Companion_2
                    val constructor: Function0 = nodeCompanion.getConstructor()
                    if (composer.getApplier() == null) {
                        ComposablesKt.invalidApplier()
                    }
                    composer.startReusableNode()
                    if (composer.getInserting()) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }
                    val constructor_impl: Composer = Updater.constructor_impl(composer)
                    val setKeyHash: ComposableSlot = ComposeNodeHelper.applyPolicyAndLocals(
                        nodeCompanion,
                        constructor_impl,
                        boxMeasurePolicy,
                        constructor_impl,
                        currentCompositionLocalMap
                    )
                    if (constructor_impl.getInserting() || constructor_impl.rememberedValue() != hashCode) {
                        ComposeNodeHelper.applyCompositeKeyHash(setKeyHash, hashCode, constructor_impl, hashCode)
                    }
                    Updater.set_impl_2(
                        constructor_impl,
                        materialize,
                        nodeCompanion.getSetModifier()
                    )
                    val boxScope: BoxScopeInstance = BoxScopeInstance.INSTANCE
                    // While loading, only a spinner is shown, even if a bitmap is already present.
                    if ((state.getValue() as EditorState).isLoading) {
                        composer.startReplaceGroup(-780752539)
                        ProgressIndicatorKt.CircularProgressIndicator_4lLiAd8(
                            null,
                            0L,
                            0.0f,
                            0L,
                            0,
                            0.0f,
                            composer,
                            0,
                            63
                        )
                        composer.endReplaceGroup()
                    } else {
                        // Each EditorState field is read through a separate getValue call after
                        // the null check.
                        if ((state.getValue() as EditorState).bitmap != null) {
                            composer.startReplaceGroup(-780626679)
                            val argBitmap: Bitmap = (state.getValue() as EditorState).bitmap!!
                            val facesImg: List<*>? = (state.getValue() as EditorState).faces
                            val selectedFaceIdx: Int? = (state.getValue() as EditorState).selectedFaceIdx
                            val blurType = stateBlurType.getValue() as BlurType
                            // The four callbacks take consecutive remembered slots in a fixed
                            // order, each rebuilt only when viewModel changes. Reordering them
                            // would pair a callback with another's slot.
                            val changedInstance2 = composer.changedInstance(viewModel)
                            var rememberedValue: Any? = composer.rememberedValue()
                            if (changedInstance2 || rememberedValue == Composer.Companion_2.getEmpty()) {
                                rememberedValue = EditorCallback(viewModel, 0)
                                composer.updateRememberedValue(rememberedValue)
                            }
                            val onSelectFace = rememberedValue as ValueCallback
                            val changedInstance3 = composer.changedInstance(viewModel)
                            var rememberedValue2: Any? = composer.rememberedValue()
                            if (changedInstance3 || rememberedValue2 == Composer.Companion_2.getEmpty()) {
                                rememberedValue2 = ScreenLambda(viewModel, 0)
                                composer.updateRememberedValue(rememberedValue2)
                            }
                            val onAddFace = rememberedValue2 as ComposableSlot2
                            val changedInstance4 = composer.changedInstance(viewModel)
                            var rememberedValue3: Any? = composer.rememberedValue()
                            if (changedInstance4 || rememberedValue3 == Composer.Companion_2.getEmpty()) {
                                rememberedValue3 = EditorCallback(viewModel, 1)
                                composer.updateRememberedValue(rememberedValue3)
                            }
                            val onDragFace = rememberedValue3 as ValueCallback
                            val changedInstance5 = composer.changedInstance(viewModel)
                            var rememberedValue4: Any? = composer.rememberedValue()
                            if (changedInstance5 || rememberedValue4 == Composer.Companion_2.getEmpty()) {
                                rememberedValue4 = androidx.compose.runtime.snapshots.d_2(viewModel, 5)
                                composer.updateRememberedValue(rememberedValue4)
                            }
                            EditorComposables.ImageWithFacesOverlay(
                                argBitmap,
                                facesImg,
                                selectedFaceIdx,
                                blurType,
                                onSelectFace,
                                onAddFace,
                                onDragFace,
                                rememberedValue4 as ComposableSlot,
                                composer,
                                0
                            )
                        } else {
                            // An empty group with its own key keeps the group structure balanced.
                            // The endReplaceGroup below closes either branch.
                            composer.startReplaceGroup(-794366592)
                        }
                        composer.endReplaceGroup()
                    }
                    // A single endNode matches the one startReusableNode of the box.
                    composer.endNode()
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd()
                    }
                } else {
                    composer.skipToGroupEnd()
                }
                return result
            }
        }
    }
}
