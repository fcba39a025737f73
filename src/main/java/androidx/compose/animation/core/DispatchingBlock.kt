package androidx.compose.animation.core

import android.os.Bundle
import android.os.Parcel
import androidx.compose.foundation.contextmenu.ContextMenuArea_androidKt
import androidx.compose.foundation.contextmenu.ContextMenuState
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.ControlledComposition
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.Recomposer
import androidx.compose.runtime.State
import androidx.compose.runtime.changelist.Operations
import androidx.compose.runtime.internal.ComposableLambdaKt
import androidx.compose.runtime.saveable.serialization.SerializableSaverKt
import androidx.compose.runtime.snapshots.`SnapshotStateList$Companion$CREATOR$1`
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.text.font.FontFamilyResolverImpl
import androidx.compose.ui.text.font.TypefaceRequest
import androidx.compose.ui.text.font.TypefaceRequestCache
import androidx.compose.ui.text.font.TypefaceResult
import androidx.compose.ui.text.input.EditCommand
import androidx.compose.ui.text.input.EditProcessor
import androidx.lifecycle.LifecycleOwner
import app.ui.mosaic.OptionChipContent
import chips.OptionContentType
import collection.CompositionSet
import common.UnitValue
import coroutines.CoroutineScope
import dispatchers.HandlerDispatcher
import editor.EditorComposables
import app.editor.SettingsScreenLambda
import effects.BlurType
import effects.MosaicPalette
import effects.MosaicPalettes
import effects.MosaicStyle
import norvora.EditorState
import norvora.FaceEffectViewModel
import norvora.SettingsModel
import functions.Callback
import functions.ComposableSlot
import functions.Function0
import navcompose.EntryDisposeResult
import navcompose.EntryStateHolder
import navcompose.NoOpDisposeResult
import navigation.DestinationHierarchy
import navigation.NavController
import navigation.NavDestination
import navigation.NavGraph
import navigation.NavigationLambda
import navigation.NavigationOptions
import savedstate.SavedStateConfig
import sequences.SequenceBuilder
import serialization.ValueSerializer
import tasks.ScheduledTask

/**
 * Kind picks one body. The first two values are captured, and the third is the argument passed at
 * call time. Casts fail when kind and values do not match.
 */
class DispatchingBlock(val kind: Int, val arg0: Any?, val arg1: Any?) : Callback {
    override fun invoke(value: Any?): Any? {
        val first = arg0
        val second = arg1
        val unit = UnitValue.instance
        when (kind) {
            0 -> return InfiniteTransitionKt.a(first as InfiniteTransition, second as InfiniteTransition.TransitionAnimationState<*, *>, value as DisposableEffectScope)
            1 -> return SuspendAnimationKt.f(first as ComposableSlot, second as TwoWayConverter<*, *>, value as AnimationScope<*, *>)
            2 -> return Transition.d(first as CoroutineScope, second as Transition<*>, value as DisposableEffectScope)
            3 -> return TransitionKt.b(first as Transition<*>, second as Transition<*>, value as DisposableEffectScope)
            4 -> return TransitionKt.a(first as Transition<*>, second as Transition.DeferredAnimation<*, *>, value as DisposableEffectScope)
            5 -> return TransitionKt.e(first as Transition<*>, second as Transition.TransitionAnimationState<*, *>, value as DisposableEffectScope)
            6 -> return ContextMenuArea_androidKt.d(first as Function0, second as ContextMenuState, value as Offset)
            7 -> return Recomposer.c(first as Recomposer, second as Throwable, value as Throwable)
            8 -> return Recomposer.b(first as ControlledComposition, second as CompositionSet, value)
            9 -> return Operations.a(first as Operations, second as String, value)
            10 -> return `SnapshotStateList$Companion$CREATOR$1`.a(first as Parcel, second as ClassLoader, value as Int)
            11 -> return FontFamilyResolverImpl.a(first as FontFamilyResolverImpl, second as TypefaceRequest, value as Callback)
            12 -> return TypefaceRequestCache.a(first as TypefaceRequestCache, second as TypefaceRequest, value as TypefaceResult)
            13 -> return EditProcessor.a(first as EditCommand, second as EditProcessor, value as EditCommand)
            14 -> return SerializableSaverKt.a(first as ValueSerializer, second as SavedStateConfig, value as Bundle)
            15 -> {
                val style = first as MosaicStyle
                val onSelect = second as Callback
                val scope = value as LazyListScope
                val options = MosaicStyle.options
                val contentType = OptionContentType(options, 1)
                // The chip content gets the full option list and the current selection. Each of
                // the options.size list items renders one chip.
                val block = ComposableLambdaKt.composableLambdaInstance(802480018, true, OptionChipContent(options, style, onSelect, 1))
                scope.items(options.size, null, contentType, block)
                return unit
            }
            16 -> {
                val palette = first as MosaicPalette
                val onSelect = second as Callback
                val scope = value as LazyListScope
                val options = MosaicPalettes.options
                val contentType = OptionContentType(options, 0)
                val block = ComposableLambdaKt.composableLambdaInstance(802480018, true, OptionChipContent(options, palette, onSelect, 0))
                scope.items(options.size, null, contentType, block)
                return unit
            }
            17 -> {
                val state = first as State<*>
                val viewModel = second as FaceEffectViewModel
                val emoji = value as String
                // Nothing changes when no face is selected.
                val faceId = (state.value as EditorState).selectedFaceId?.toInt() ?: return unit
                val uiState = viewModel.uiState
                // The edit is made on a copy, so the list held by the current state is never
                // mutated in place.
                val items = (uiState.value as EditorState).facesOnScreen.toMutableList()
                var idx = -1
                for ((i, item) in items.withIndex()) {
                    if (item.id == faceId) { idx = i; break }
                }
                // If no face on screen has the selected id, the state is left unchanged.
                if (idx != -1) {
                    items[idx] = items[idx].copy(emoji = emoji)
                    // This loop retries when another writer changes uiState between the read and
                    // compareAndSet. On a retry, only fields other than facesOnScreen come from
                    // the newer state. The face list is always the one built before the loop.
                    while (true) {
                        val current = uiState.value as EditorState
                        val newValue = current.copy(facesOnScreen = items)
                        if (uiState.compareAndSet(current, newValue)) break
                    }
                }
                return unit
            }
            18 -> {
                val blurType = first as BlurType
                val onSelect = second as Callback
                val scope = value as LazyListScope
                val options = BlurType.options
                val contentType = OptionContentType(options, 4)
                val block = ComposableLambdaKt.composableLambdaInstance(802480018, true, OptionChipContent(options, blurType, onSelect, 2))
                scope.items(options.size, null, contentType, block)
                return unit
            }
            19 -> {
                val settings = first as SettingsModel
                val state = second as State<*>
                val scope = value as LazyListScope
                // Items are added in display order: header, first section, second section, the
                // section item, then the third section.
                scope.item(null, null, EditorComposables.headerItem)
                val firstSection = SettingsScreenLambda(settings, state, 0)
                scope.item(null, null, ComposableLambdaKt.composableLambdaInstance(892835106, true, firstSection))
                val secondSection = SettingsScreenLambda(settings, state, 1)
                scope.item(null, null, ComposableLambdaKt.composableLambdaInstance(1338372417, true, secondSection))
                scope.item(null, null, EditorComposables.sectionItem)
                val thirdSection = SettingsScreenLambda(settings, state, 2)
                scope.item(null, null, ComposableLambdaKt.composableLambdaInstance(-2065520257, true, thirdSection))
                return unit
            }
            20 -> {
                val destination = first as NavDestination
                val impl = (second as NavController).impl
                val options = value as NavigationOptions
                options.builder.a = 0
                options.builder.b = 0
                // Only a NavGraph destination sets popUpTo. Any other destination returns with
                // only the builder fields reset.
                if (destination is NavGraph) {
                    val destinationCompanion = NavDestination.companion
                    val known = DestinationHierarchy.hierarchy(destination)
                    // If any destination in the graph's hierarchy is the current destination's
                    // parent, popUpTo stays unset.
                    for (entryDest in known) {
                        val current = impl.currentDestination()?.parent
                        if (entryDest == current) return unit
                    }
                    // None of the graph's hierarchy is the current parent: pop up to the last start destination
                    val graphCompanion = NavGraph.companion
                    val space = impl.graph()
                    // The whole sequence is walked to keep its last element. An empty sequence
                    // throws, as Kotlin's last() does.
                    val iterator = SequenceBuilder.generate(NavigationLambda(4), space).iterator()
                    if (!iterator.hasNext()) {
                        throw NoSuchElementException("Sequence is empty.")
                    }
                    var last = iterator.next()
                    while (iterator.hasNext()) {
                        last = iterator.next()
                    }
                    options.popUpToId = (last as NavDestination).impl.id
                    // Inclusive, so the found destination is removed along with everything above
                    // it.
                    options.popUpToInclusive = true
                }
                return unit
            }
            21 -> {
                val state = first as State<*>
                val entryHolder = second as EntryStateHolder
                val scope = value as DisposableEffectScope
                // The scope is not read. The returned result holds the state and the entry holder
                // for disposal.
                return EntryDisposeResult(1, state, entryHolder)
            }
            22 -> {
                val navController = first as NavController
                val owner = second as LifecycleOwner
                val scope = value as DisposableEffectScope
                val impl = navController.impl
                val observer = impl.lifecycleObserver
                // The observer moves only when the owner changes. It is removed from the previous
                // lifecycle before being added to the new one, so it is never attached to two
                // lifecycles. Repeated calls with the same owner do nothing.
                if (owner != impl.lifecycleOwner) {
                    val previousLifecycle = impl.lifecycleOwner?.lifecycle
                    previousLifecycle?.removeObserver(observer)
                    impl.lifecycleOwner = owner
                    owner.lifecycle.addObserver(observer)
                }
                // Disposal does nothing, so the observer stays on the owner's lifecycle after the
                // effect leaves.
                return NoOpDisposeResult()
            }
            else -> {
                val dispatcher = first as HandlerDispatcher
                val task = second as ScheduledTask
                val cause = value as Throwable
                // The pending task is dropped from the handler whatever the cause. The cause
                // itself is never inspected.
                dispatcher.handler.removeCallbacks(task)
                return unit
            }
        }
    }
}
