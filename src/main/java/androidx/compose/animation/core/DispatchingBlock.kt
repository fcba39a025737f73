/*
 * Wraps one of several one-argument callbacks, selected by kind, whose two captured values are
 * cast back to their types only when the argument arrives. The kinds forward an animation frame to
 * a callback, read a Parcel value, decode a Bundle, fill LazyList scopes with option chips or
 * settings sections, or write an emoji onto the selected face through a compareAndSet loop on a
 * view model's state. Others configure navigation options, produce dispose results for disposable
 * effects, or remove a pending Runnable from a handler. Each branch returns Unit unless it yields
 * a callback result, a decoded value or a dispose result.
 */
package androidx.compose.animation.core

import android.os.Bundle
import android.os.Parcel
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.currentComposer
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ControlledComposition
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.Recomposer
import androidx.compose.runtime.State
import androidx.savedstate.serialization.decodeFromSavedState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.text.input.EditCommand
import androidx.compose.ui.text.input.EditProcessor
import androidx.lifecycle.LifecycleOwner
import app.ui.mosaic.OptionChipContent
import chips.OptionContentType
import dispatchers.HandlerDispatcher
import editor.EditorComposables
import app.editor.SettingsScreenLambda
import common.BlurType
import c5.MosaicPalette
import c5.MosaicPalettes
import c5.MosaicStyle
import norvora.EditorState
import norvora.FaceEffectViewModel
import norvora.SettingsViewModel
import navcompose.EntryDisposeResult
import androidx.navigation.compose.ComposeNavigator
import navcompose.NoOpDisposeResult
import androidx.navigation.NavDestination.Companion.hierarchy
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.NavGraph
import androidx.navigation.NavOptionsBuilder
import androidx.savedstate.serialization.SavedStateConfiguration
import kotlinx.serialization.KSerializer

class DispatchingBlock(val kind: Int, val arg0: Any?, val arg1: Any?) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? {
        val first = arg0
        val second = arg1
        when (kind) {
            // The callback receives the current animated value and the velocity, converted from
            // AnimationVector back to the value's own type by the same converter.
            1 -> return (first as (Any?, Any?) -> Any?)((value as AnimationScope<*, *>).value, (second as TwoWayConverter<Any?, AnimationVector>).convertFromVector(value.velocityVector))
            // readValue uses the given class loader to create any Parcelable or Serializable it
            // finds; the argument passed to invoke is not read.
            10 -> return (first as Parcel).readValue(second as ClassLoader)
            // The incoming Bundle is decoded with the captured serializer and configuration, and
            // the decoded object is returned as it is.
            14 -> return decodeFromSavedState(first as KSerializer<Any>, value as Bundle, second as SavedStateConfiguration)
            15 -> {
                val style = first as MosaicStyle
                val onSelect = second as (Any?) -> Any?
                val scope = value as LazyListScope
                val options = MosaicStyle.options
                val contentType = OptionContentType(options, 1)
                val block: @Composable LazyItemScope.(Int) -> Unit = { OptionChipContent(options, style, onSelect, 1).invoke(this, it) }
                // Adds one item per option, keyed by position since no key function is passed;
                // each item builds OptionChipContent for its index with the current style and
                // selection callback.
                scope.items(options.size, null, contentType, block)
                return Unit
            }
            16 -> {
                val palette = first as MosaicPalette
                val onSelect = second as (Any?) -> Any?
                val scope = value as LazyListScope
                val options = MosaicPalettes.options
                val contentType = OptionContentType(options, 0)
                val block: @Composable LazyItemScope.(Int) -> Unit = { OptionChipContent(options, palette, onSelect, 0).invoke(this, it) }
                // Uses the same layout as the style list, with the palette options and the current
                // palette as the selection.
                scope.items(options.size, null, contentType, block)
                return Unit
            }
            17 -> {
                val state = first as State<*>
                val viewModel = second as FaceEffectViewModel
                val emoji = value as String
                // Nothing happens when the editor state has no selected face. The id comes from
                // the captured state, while the faces come from the view model's uiState.
                val faceId = (state.value as EditorState).selectedFaceId?.toInt() ?: return Unit
                val uiState = viewModel.uiState
                // The lookup reads a copy, and the edit below maps into a new list, so the list
                // held by the current state is never mutated in place.
                val items = (uiState.value as EditorState).faces.toMutableList()
                var idx = -1
                for ((i, item) in items.withIndex()) {
                    if (item.id == faceId) { idx = i; break }
                }
                // Example: faces with ids 3 and 7 and a selected id of 7 give idx 1, so the update
                // runs. A selected id that is not in the list leaves idx at -1, and nothing is
                // written.
                if (idx != -1) {
                    // This loop retries when another writer changes uiState between the read and
                    // compareAndSet. Each try sets the emoji on the faces of the state it read.
                    while (true) {
                        val current = uiState.value as EditorState
                        val newValue = current.copy(faces = current.faces.map { if (it.id == faceId) it.copy(emoji = emoji) else it })
                        if (uiState.compareAndSet(current, newValue)) break
                    }
                }
                return Unit
            }
            18 -> {
                val blurType = first as BlurType
                val onSelect = second as (Any?) -> Any?
                val scope = value as LazyListScope
                val options = BlurType.options
                val contentType = OptionContentType(options, 4)
                val block: @Composable LazyItemScope.(Int) -> Unit = { OptionChipContent(options, blurType, onSelect, 2).invoke(this, it) }
                // Uses the same layout as the style list, with blur types as the options.
                scope.items(options.size, null, contentType, block)
                return Unit
            }
            19 -> {
                val settings = first as SettingsViewModel
                val state = second as State<*>
                val scope = value as LazyListScope
                // Items are added in a fixed order: header, sections 0 and 1, the shared section
                // item, then section 2, so their list positions are the same on every call.
                scope.item(null, null, EditorComposables.headerItem)
                val firstSection = SettingsScreenLambda(settings, state, 0)
                // Each section lambda is called with the current composer and a changed mask of 0.
                scope.item(null, null) { firstSection(this, currentComposer, 0) }
                val secondSection = SettingsScreenLambda(settings, state, 1)
                scope.item(null, null) { secondSection(this, currentComposer, 0) }
                scope.item(null, null, EditorComposables.sectionItem)
                val thirdSection = SettingsScreenLambda(settings, state, 2)
                scope.item(null, null) { thirdSection(this, currentComposer, 0) }
                return Unit
            }
            20 -> {
                val destination = first as NavDestination
                val impl = second as NavController
                val options = value as NavOptionsBuilder
                // Enter and exit animations are set to 0 for every navigation built with these
                // options.
                options.anim { enter = 0; exit = 0 }
                // For a destination that is not a graph, only the animation settings apply.
                if (destination is NavGraph) {
                    val known = destination.hierarchy
                    for (entryDest in known) {
                        // If any destination in the graph's hierarchy is the parent of the current
                        // destination, the method returns without popping, as when the target
                        // graph already holds the screen on show.
                        val current = impl.currentDestination?.parent
                        if (entryDest == current) return Unit
                    }
                    // None of the graph's hierarchy is the current parent: pop up to the last start destination
                    val space = impl.graph
                    // Walks from the root graph through each nested graph's start destination. For
                    // root, then a nested graph, then a leaf start, the walk yields root, nested
                    // and leaf, so last ends as leaf.
                    val iterator = generateSequence(space as NavDestination) { (it as? NavGraph)?.let { g -> g.findNode(g.startDestinationId) } }.iterator()
                    if (!iterator.hasNext()) {
                        throw NoSuchElementException("Sequence is empty.")
                    }
                    var last = iterator.next()
                    while (iterator.hasNext()) {
                        last = iterator.next()
                    }
                    // inclusive pops that start destination as well as everything above it.
                    options.popUpTo((last as NavDestination).id) {
                        inclusive = true
                    }
                }
                return Unit
            }
            21 -> {
                val state = first as State<*>
                val entryHolder = second as ComposeNavigator
                val scope = value as DisposableEffectScope
                // The effect scope is not read; the returned result captures the state and the
                // navigator.
                return EntryDisposeResult(1, state, entryHolder)
            }
            22 -> {
                val navController = first as NavController
                val owner = second as LifecycleOwner
                val scope = value as DisposableEffectScope
                // Runs each time the effect enters composition with this controller and owner.
                navController.setLifecycleOwner(owner)
                // The observer moves only when the owner changes. It is removed from the previous
                // lifecycle before being added to the new one, so it is never attached to two
                // lifecycles. Repeated calls with the same owner do nothing.
                // Disposal does nothing, so the observer stays on the owner's lifecycle after the
                // effect leaves.
                return NoOpDisposeResult()
            }
            else -> {
                val dispatcher = first as HandlerDispatcher
                val task = second as Runnable
                val cause = value as Throwable
                // The throwable is not examined. Any failure removes the pending task from the
                // dispatcher's handler, so the task does not run later.
                dispatcher.handler.removeCallbacks(task)
                return Unit
            }
        }
    }
}
