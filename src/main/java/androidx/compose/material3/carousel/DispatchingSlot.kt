/*
 * A three-argument slot that reads its three captured values and three call arguments by kind:
 * kind 0 forwards them to addCarouselMask, kind 1 draws a crash screen, and any other kind draws
 * the face editor body. Kind 1 and the default branch both read p1 as content padding, p2 as the
 * Composer and p3 as the changed mask. Kind 1 builds its two nested columns by hand: start a
 * reusable node, set the measure policy and locals, the key hash and the modifier, and then close
 * both nodes in reverse order. The private forwarders at the end map the names used in the body
 * onto the public Compose API, and they read the default masks to decide which arguments fall back
 * to library defaults.
 */
package androidx.compose.material3.carousel

import android.content.Context
import android.graphics.Bitmap

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.CompositionLocalMap
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection

import common.AppDimens
import common.BlurType

import com.itdragon.autoblur.R

import app.ui.mosaic.IntensityPanel

import screens.ButtonContents
import app.editor.EditorCallback
import app.editor.ScreenLambda
import app.editor.runComposable
import app.editor.rawCast
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.Typography
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.materialize
import app.editor.ImageWithFacesOverlay
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

import settings.CrashCountQuery

import composehelpers.ComposeNodeHelper
import composehelpers.ComposeLayouts

import norvora.EditorState
import norvora.FaceEffectViewModel

/**
 * Three-argument composable slot whose body is picked by kind. first, second and third are captured values, and p1
 * to p3 are supplied at each call.
 */
class DispatchingSlot(first: Any?, second: Any?, third: Any?, kind: Int) : (Any?, Any?, Any?) -> Any? {
    /**
     * Selects which body invoke runs. Only 0 and 1 have their own branches.
     */
    @JvmField
    val kind: Int = kind

    /**
     * Passed unchanged to addCarouselMask for kind 0. Kind 1 casts it to Context and the default
     * branch to FaceEffectViewModel.
     */
    @JvmField
    val first: Any? = first

    /**
     * Shape for kind 0, the secondary click action for kind 1, and the editor state holder for the
     * default branch.
     */
    @JvmField
    val second: Any? = second

    /**
     * Density for kind 0, the primary click action for kind 1, and the blur-type state holder for
     * the default branch.
     */
    @JvmField
    val third: Any? = third

    /**
     * Returns the addCarouselMask result for kind 0 and Unit for every other kind.
     */
    @OptIn(androidx.compose.runtime.InternalComposeApi::class)
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        val result = Unit
        when (kind) {
            // The argument types here are fixed: a Path, Size or LayoutDirection of the wrong type
            // throws ClassCastException.
            0 -> {
                return addCarouselMask(
                    first,
                    second as Shape,
                    third as Density,
                    p1 as Path,
                    p2 as Size,
                    p3 as LayoutDirection
                )
            }
            1 -> {
                val context = first as Context
                val secondaryAction = second as () -> Any?
                val primaryAction = third as () -> Any?
                val values = p1 as PaddingValues
                val composer = p2 as Composer
                var intValue = p3 as Int

                // If bits 1 and 2 of the mask are clear, the padding is compared with its last
                // value. Example: p3 = 16 with unchanged padding becomes 18.
                if ((intValue and 6) == 0) {
                    intValue = intValue or if (composer.changed(values)) 4 else 2
                }
                // The first argument is false only when the masked bits equal 18. The
                // 16-plus-unchanged example gives 18 & 0x13 = 18, so the composer may skip the
                // body.
                if (composer.shouldExecute(
                        (intValue and 0x13) != 18,
                        intValue and 1
                    )
                ) {
                    // The trace section opened here is closed near the end of the branch, and only
                    // when tracing is still in progress.
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(
                            1735154043,
                            intValue,
                            -1,
                            "com.example.photoapp.ui.screens.CrashScreen.<anonymous> (CrashScreen.kt:42)"
                        )
                    }
                    val companion: Modifier.Companion = Modifier.Companion_2
                    // Built from the inside out: fill the whole size (default bit 1 gives fraction
                    // 1), apply the scaffold padding, then add screenPadding horizontally. Default
                    // bit 2 forces the vertical padding to 0 dp.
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
                    // The outer column spaces its children by contentSpacing and centres them
                    // horizontally.
                    val columnPolicy: MeasurePolicy = ColumnKt.columnMeasurePolicy(
                        arrangement.spacedBy_D5KLDUw_2(AppDimens.contentSpacing, alignments.getCenterVertically()),
                        centerHorizontally,
                        composer,
                        48
                    )
                    // The Long composite key hash is folded to an Int and later compared with the
                    // remembered value to decide whether to write it again.
                    val hashCode: Int =
                        java.lang.Long.hashCode(ComposablesKt.getCurrentCompositeKeyHashCode(composer, 0))
                    val currentCompositionLocalMap: CompositionLocalMap =
                        composer.getCurrentCompositionLocalMap()
                    val materialized: Modifier = ComposedModifierKt.materializeModifier(composer, modifier)
                    val nodeCompanion: ComposeUiNode.Companion = ComposeUiNode.Companion_2
                    val constructor: () -> Any? = nodeCompanion.getConstructor()
                    // Fails with "Invalid applier" before any node is created.
                    if (composer.getApplier() == null) {
                        ComposablesKt.invalidApplier()
                    }
                    // Creates a node when inserting and reuses the existing node otherwise. This
                    // node stays open until the second endNode near the end.
                    composer.startReusableNode()
                    if (composer.getInserting()) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }
                    // Returns the same composer, so the column's updates go to the node just
                    // started.
                    val columnComposer: Composer = Updater.constructor_impl(composer)
                    val setKeyHash: (Any?, Any?) -> Any? = ComposeNodeHelper.applyPolicyAndLocals(
                        nodeCompanion,
                        columnComposer,
                        columnPolicy,
                        columnComposer,
                        currentCompositionLocalMap
                    )
                    // The key hash is written only on first insertion or when the remembered hash
                    // differs.
                    if (columnComposer.getInserting() || columnComposer.rememberedValue() != hashCode) {
                        ComposeNodeHelper.applyCompositeKeyHash(setKeyHash, hashCode, columnComposer, hashCode)
                    }
                    Updater.set_impl_2(columnComposer, materialized, nodeCompanion.getSetModifier())

                    // Message and image depend on how often the app has crashed.
                    val crashCount = (runBlocking(
                        Dispatchers.IO,
                        CrashCountQuery(context, null)
                    ) as Number).toInt()
                    // runBlocking waits for the query on the IO dispatcher, so the count is known
                    // before any text is chosen. Its result is cast to Number.
                    val message: String
                    // Buckets: 1–2 gives level 1 and 3–6 gives level 2. Every other count,
                    // including 0, negatives and 7 or more, gives level 3. Each bucket uses its
                    // own replace-group key.
                    if (1 <= crashCount && crashCount < 3) {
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
                    // The drawable uses the same buckets as the message, so count 5 shows the
                    // level-2 text and the level-2 image, at 128 dp.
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
                    // Mask 131070 has bit 4 set, so the color falls back to Color.Unspecified and
                    // the headlineLarge style supplies it.
                    TextKt.Text_Nvy7gAk(
                        title, null, 0L, null, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0,
                        0, null, theme.getTypography(composer, themeChanged).getHeadlineLarge(), composer, 0, 0, 131070
                    )
                    val messageText = message + " \uD83D\uDE4F"
                    val titleMedium: TextStyle = theme.getTypography(composer, themeChanged).getTitleMedium()
                    val textAligns: TextAlign.Companion = TextAlign.Companion
                    // Center travels as its index in TextAlign.values(), and box_impl turns that
                    // index back into Center.
                    val messageAlign: Int = textAligns.getCenter_e0LSkKk()
                    // Mask 130042 has bit 4 clear, so onSurface is used: it is packed to a Long
                    // here and turned back into a Color inside Text.
                    TextKt.Text_Nvy7gAk(
                        messageText, null, theme.getColorScheme(composer, themeChanged).getOnSurface_0d7_KjU(), null,
                        0L, null, null, null, 0L, null, TextAlign.box_impl(messageAlign), 0L, 0, false, 0, 0,
                        null, titleMedium, composer, 0, 0, 130042
                    )
                    val handleMessage = StringResources_androidKt.stringResource(R.string.crash_handle_msg, composer, 0)
                    val bodyMedium: TextStyle = theme.getTypography(composer, themeChanged).getBodyMedium()
                    val handleAlign: Int = textAligns.getCenter_e0LSkKk()
                    // Same mask as the message line, so onSurfaceVariant is applied with
                    // bodyMedium and centred text.
                    TextKt.Text_Nvy7gAk(
                        handleMessage, null, theme.getColorScheme(composer, themeChanged).getOnSurfaceVariant_0d7_KjU(),
                        null, 0L, null, null, null, 0L, null, TextAlign.box_impl(handleAlign), 0L, 0, false,
                        0, 0, null, bodyMedium, composer, 0, 0, 130042
                    )
                    // An IntensityPanel with value 0 is drawn between the texts and the buttons.
                    runComposable(Unit, composer, 0) { IntensityPanel(0.0f) }

                    val buttonsAlignment: Alignment.Horizontal = alignments.getCenterHorizontally()
                    // The inner button column is spaced by buttonSpacing and has a plain modifier.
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
                    val buttonsConstructor: () -> Any? = nodeCompanion.getConstructor()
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
                    val setButtonsKeyHash: (Any?, Any?) -> Any? = ComposeNodeHelper.applyPolicyAndLocals(
                        nodeCompanion,
                        buttonsComposer,
                        buttonsPolicy,
                        buttonsComposer,
                        buttonsLocalMap
                    )
                    // Same rule as the outer column: write the key hash only on insert or when the
                    // hash changes.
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
                    // The click handler is rebuilt only when secondaryAction or the context
                    // instance changes. Otherwise the remembered DispatchingAction is reused.
                    val actionChanged = composer.changed(secondaryAction) or composer.changedInstance(context)
                    var onSecondaryClick: Any? = composer.rememberedValue()
                    if (actionChanged || onSecondaryClick == Composer.Companion_2.getEmpty()) {
                        onSecondaryClick = androidx.compose.animation.core.DispatchingAction(8, secondaryAction, context)
                        composer.updateRememberedValue(onSecondaryClick)
                    }
                    // enabled is passed as false, but mask 508 has bit 4 set, so the forwarder
                    // enables the button.
                    ButtonKt.OutlinedButton(
                        onSecondaryClick as () -> Any?, outlinedModifier, false, null, null, null, null, null, null,
                        ButtonContents.outlined, composer, 805306416, 508
                    )
                    // The primary action is passed through as is rather than remembered, and it
                    // uses the same mask, so it is enabled too.
                    ButtonKt.Button(
                        primaryAction, SizeKt.`fillMaxWidth$default`(companion, 0.0f, 1, null), false, null, null,
                        null, null, null, null, ButtonContents.filled, composer, 805306416, 508
                    )
                    // The first endNode closes the button column and the second closes the outer
                    // column. This matches the two startReusableNode calls.
                    composer.endNode()
                    composer.endNode()
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd()
                    }
                } else {
                    // When shouldExecute is false the whole group is skipped and no trace section
                    // was opened.
                    composer.skipToGroupEnd()
                }
                return result
            }

            else -> {
                // Handles every kind other than 0 and 1.
                val viewModel = first as FaceEffectViewModel
                val state = second as State<*>
                val stateBlurType = third as State<*>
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
                    // The content box fills the padded area and centres its child.
                    runComposable(padding, composer, 0) {
                    Box(Modifier.padding(padding).fillMaxSize(), contentAlignment = Alignment.Center) {
                    // While loading, only a progress indicator is shown. Otherwise the bitmap
                    // decides between the overlay and an empty group.
                    if ((state.getValue() as EditorState).isLoading) {
                        composer.startReplaceGroup(-780752539)
                        CircularProgressIndicator()
                        composer.endReplaceGroup()
                    } else {
                        if ((state.getValue() as EditorState).bitmap != null) {
                            composer.startReplaceGroup(-780626679)
                            // The state is read again for each field, so each read takes the
                            // current value.
                            val argBitmap: Bitmap = (state.getValue() as EditorState).bitmap!!
                            val facesImg = (state.value as EditorState).faces
                            val selectedFaceIdx: Int? = (state.value as EditorState).selectedFaceId
                            val blurType = stateBlurType.getValue() as BlurType
                            val changedInstance2 = composer.changedInstance(viewModel)
                            var rememberedValue: Any? = composer.rememberedValue()
                            // Four callbacks are cached in consecutive remembered slots, each
                            // rebuilt when the view model instance changes. The order of the
                            // rememberedValue calls must stay the same between compositions.
                            if (changedInstance2 || rememberedValue == Composer.Companion_2.getEmpty()) {
                                rememberedValue = EditorCallback(viewModel, 0)
                                composer.updateRememberedValue(rememberedValue)
                            }
                            val onSelectFace = rememberedValue as (Any?) -> Unit
                            val changedInstance3 = composer.changedInstance(viewModel)
                            var rememberedValue2: Any? = composer.rememberedValue()
                            if (changedInstance3 || rememberedValue2 == Composer.Companion_2.getEmpty()) {
                                rememberedValue2 = ScreenLambda(viewModel, 0)
                                composer.updateRememberedValue(rememberedValue2)
                            }
                            val onAddFace = rememberedValue2 as (Any?, Any?, Any?) -> Any?
                            val changedInstance4 = composer.changedInstance(viewModel)
                            var rememberedValue3: Any? = composer.rememberedValue()
                            if (changedInstance4 || rememberedValue3 == Composer.Companion_2.getEmpty()) {
                                rememberedValue3 = EditorCallback(viewModel, 1)
                                composer.updateRememberedValue(rememberedValue3)
                            }
                            val onDragFace = rememberedValue3 as (Any?) -> Unit
                            val changedInstance5 = composer.changedInstance(viewModel)
                            var rememberedValue4: Any? = composer.rememberedValue()
                            if (changedInstance5 || rememberedValue4 == Composer.Companion_2.getEmpty()) {
                                // Deselection receives Int coordinates and passes them to the view
                                // model as Floats.
                                rememberedValue4 = { x: Int, y: Int -> viewModel.deselectFace(x.toFloat(), y.toFloat()) }
                                composer.updateRememberedValue(rememberedValue4)
                            }
                            // The add and drag handlers receive a face and forward only its id,
                            // plus the rectangle and score when adding.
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
                            // Without a bitmap an empty group is opened, so the shared
                            // endReplaceGroup below closes either branch. The loading branch
                            // closes its own group.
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

// The crash screen body above is written the way the Compose compiler lowers it: library calls
// under their JVM names, with the composer and the changed and default masks passed by hand. These
// private forwarders give those names to the public Compose API, each running its composable
// through the given composer.
private fun <T> Composer.call(block: @Composable () -> T): T = rawCast<(Composer, Int) -> T>(block)(this, 0)

/**
 * These identity getters let the body use the companion and object names it refers to.
 */
private val Modifier.Companion.Companion_2: Modifier.Companion get() = this
private val Alignment.Companion.Companion_2: Alignment.Companion get() = this
private val Composer.Companion.Companion_2: Composer.Companion get() = this
private val Arrangement.INSTANCE: Arrangement get() = this
private val MaterialTheme.INSTANCE: MaterialTheme get() = this
/**
 * Always 0, so every theme read below passes a zero changed mask.
 */
private val MaterialTheme.`$stable`: Int get() = 0

private fun Alignment.Companion.getCenterHorizontally() = CenterHorizontally
private fun Alignment.Companion.getCenterVertically() = CenterVertically
private fun Arrangement.spacedBy_D5KLDUw_2(space: Dp, alignment: Alignment.Vertical) = spacedBy(space, alignment)
private fun Arrangement.spacedBy_0680j_4(space: Dp) = spacedBy(space)
/**
 * Returns the raw float. size_3ABfNKs wraps it in Dp.
 */
private fun Dp.Companion.constructor_impl(value: Float) = value
private fun Composer.getCurrentCompositionLocalMap() = currentCompositionLocalMap
private fun Composer.getApplier() = applier
private fun Composer.getInserting() = inserting
private fun Composer.Companion.getEmpty() = Empty
/**
 * The changed argument is ignored, and the typography is read inside a composable run through this
 * composer.
 */
private fun MaterialTheme.getTypography(composer: Composer, changed: Int) = composer.call { typography }
private fun MaterialTheme.getColorScheme(composer: Composer, changed: Int) = composer.call { colorScheme }
private fun Typography.getHeadlineLarge() = headlineLarge
private fun Typography.getTitleMedium() = titleMedium
private fun Typography.getBodyMedium() = bodyMedium
/**
 * The packed color bits travel as a Long, and Text rebuilds the Color with toULong.
 */
private fun ColorScheme.getOnSurface_0d7_KjU() = onSurface.value.toLong()
private fun ColorScheme.getOnSurfaceVariant_0d7_KjU() = onSurfaceVariant.value.toLong()
// TextAlign keeps its Int inside; the body carries one as its index among TextAlign.values().
private fun TextAlign.Companion.getCenter_e0LSkKk() = values().indexOf(Center)
/**
 * Indexes values(), so an index outside its range throws.
 */
private fun TextAlign.Companion.box_impl(value: Int) = values()[value]

private object ComposerKt {
    /**
     * Forwards straight to the Compose runtime trace helpers.
     */
    fun isTraceInProgress() = androidx.compose.runtime.isTraceInProgress()
    fun traceEventStart(key: Int, dirty1: Int, dirty2: Int, info: String) = androidx.compose.runtime.traceEventStart(key, dirty1, dirty2, info)
    fun traceEventEnd() = androidx.compose.runtime.traceEventEnd()
}

// Compose UI's ComposeUiNode is internal to Kotlin callers. This stand-in companion hands on the
// real node factory and modifier setter.
private interface ComposeUiNode {
    companion object {
        val Companion_2 get() = this
        /**
         * Hands on the layout node factory from ComposeLayouts, cast to a plain function type.
         */
        fun getConstructor(): () -> Any? = rawCast(ComposeLayouts.nodeConstructor())
        fun getSetModifier(): (Any?, Any?) -> Any? = rawCast(ComposeLayouts.setModifier())
    }
}

@OptIn(androidx.compose.runtime.InternalComposeApi::class)
private object ComposablesKt {
    /**
     * Reads the composer's current composite key hash, and the changed argument is unused.
     */
    fun getCurrentCompositeKeyHashCode(composer: Composer, changed: Int): Long = composer.compositeKeyHashCode
    /**
     * Always throws, so callers never continue after an invalid applier.
     */
    fun invalidApplier(): Nothing = error("Invalid applier")
}

private object ComposedModifierKt {
    /**
     * Resolves composed modifiers against this composer's locals.
     */
    fun materializeModifier(composer: Composer, modifier: Modifier) = composer.materialize(modifier)
}

private object Updater {
    /**
     * Identity: the updater is the composer itself.
     */
    fun constructor_impl(composer: Composer) = composer
    /**
     * Applies the value through ComposeLayouts.set with the setter block cast to its expected
     * type.
     */
    fun set_impl_2(composer: Composer, value: Any?, block: (Any?, Any?) -> Any?) = ComposeLayouts.set(composer, value, rawCast(block))
}

private object ColumnKt {
    /**
     * Forwards the arrangement, alignment and mask unchanged to ComposeLayouts.
     */
    fun columnMeasurePolicy(arrangement: Arrangement.Vertical, alignment: Alignment.Horizontal, composer: Composer, changed: Int) =
        ComposeLayouts.columnMeasurePolicy(arrangement, alignment, composer, changed)
}

// A default bit set in the mask means the call site left that parameter out.
private object PaddingKt {
    fun padding(modifier: Modifier, values: PaddingValues) = modifier.padding(values)
    /**
     * Default bit 2 replaces the vertical padding with 0 dp. Otherwise the given float is wrapped
     * in Dp.
     */
    fun `padding_VpY3zN4$default`(modifier: Modifier, horizontal: Dp, vertical: Float, defaults: Int, marker: Any?) =
        modifier.padding(horizontal, if (defaults and 2 != 0) Dp(0f) else Dp(vertical))
}

private object SizeKt {
    /**
     * Default bit 1 forces fraction 1. Otherwise the passed fraction is used.
     */
    fun `fillMaxSize$default`(modifier: Modifier, fraction: Float, defaults: Int, marker: Any?) =
        modifier.fillMaxSize(if (defaults and 1 != 0) 1f else fraction)
    fun `fillMaxWidth$default`(modifier: Modifier, fraction: Float, defaults: Int, marker: Any?) =
        modifier.fillMaxWidth(if (defaults and 1 != 0) 1f else fraction)
    /**
     * Wraps the float in Dp before calling size.
     */
    fun size_3ABfNKs(modifier: Modifier, size: Float) = modifier.size(Dp(size))
}

private object StringResources_androidKt {
    /**
     * Resolves the string inside a composable run through the given composer, and the mask is
     * unused.
     */
    fun stringResource(id: Int, composer: Composer, changed: Int) = composer.call { androidx.compose.ui.res.stringResource(id) }
}

private object PainterResources_androidKt {
    fun painterResource(id: Int, composer: Composer, changed: Int) = composer.call { androidx.compose.ui.res.painterResource(id) }
}

// Image, Text and the buttons take only the parameters the crash screen passes; it leaves the rest
// at their defaults.
private object ImageKt {
    /**
     * Only painter, description and modifier reach Image. Alignment, scale, alpha, filter and both
     * masks are ignored.
     */
    fun Image(painter: Painter, description: String?, modifier: Modifier, alignment: Any?, scale: Any?, alpha: Float, filter: Any?, composer: Composer, changed: Int, defaults: Int) =
        runComposable(Unit, composer, 0) { androidx.compose.foundation.Image(painter, description, modifier) }
}

private object TextKt {
    fun Text_Nvy7gAk(
        text: String, modifier: Modifier?, color: Long, p3: Any?, fontSize: Long, fontStyle: Any?, fontWeight: Any?, fontFamily: Any?,
        letterSpacing: Long, decoration: Any?, align: TextAlign?, lineHeight: Long, overflow: Int, softWrap: Boolean, maxLines: Int,
        minLines: Int, onLayout: Any?, style: TextStyle, composer: Composer, changed: Int, changed1: Int, defaults: Int,
    ) = runComposable(Unit, composer, 0) {
        // Default bit 4 chooses Color.Unspecified. Every other styling input except alignment and
        // style is dropped.
        Text(text, color = if (defaults and 4 != 0) Color.Unspecified else Color(color.toULong()), textAlign = align, style = style)
    }
}

private object ButtonKt {
    fun OutlinedButton(
        onClick: () -> Any?, modifier: Modifier, enabled: Boolean, shape: Any?, colors: Any?, elevation: Any?, border: Any?,
        padding: Any?, source: Any?, content: @Composable RowScope.() -> Unit, composer: Composer, changed: Int, defaults: Int,
    ) = runComposable(Unit, composer, 0) {
        // Enabled when the flag is true or default bit 4 is set, and the onClick lambda is cast to
        // its expected type.
        androidx.compose.material3.OutlinedButton(rawCast(onClick), modifier, enabled || defaults and 4 != 0, content = content)
    }
    fun Button(
        onClick: () -> Any?, modifier: Modifier, enabled: Boolean, shape: Any?, colors: Any?, elevation: Any?, border: Any?,
        padding: Any?, source: Any?, content: @Composable RowScope.() -> Unit, composer: Composer, changed: Int, defaults: Int,
    ) = runComposable(Unit, composer, 0) {
        // Same rule as OutlinedButton: default bit 4 turns enabled on.
        androidx.compose.material3.Button(rawCast(onClick), modifier, enabled || defaults and 4 != 0, content = content)
    }
}
