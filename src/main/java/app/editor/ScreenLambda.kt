/*
 * Bundles many unrelated callbacks into one three-argument function object, ScreenLambda, whose
 * integer kind picks the body that runs on the captured target. The bodies update one detected
 * face in a view model, draw several Compose slots (save button content, a top-bar action, the
 * home screen body, drawer content, an image preview), pass a throwable to a handler, or release a
 * mutex or semaphore. Composable kinds receive the scope, the Composer and the change flags as
 * their three arguments and hand them to runComposable, which uses rawCast to call the composable
 * lambda as a plain three-parameter function.
 */
package app.editor

import android.content.Context
import android.graphics.Rect
import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Save
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ElevatedCard
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationDrawerItem
import androidx.compose.material3.NavigationDrawerItemDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import coil.compose.AsyncImage
import com.itdragon.autoblur.R
import norvora.EditorState
import norvora.FaceEffectViewModel
import app.ui.mosaic.EmptyStateContent
import app.ui.mosaic.IntensityPanel
import common.AppDimens
import kotlinx.coroutines.flow.update
import ui.sheet.ComposeBinding

// Runs a composable body with the composer and change flags handed in by the caller.
@Suppress("UNCHECKED_CAST")
internal fun <S> runComposable(scope: S, composer: Composer, changed: Int, content: @Composable S.() -> Unit) {
    // A composable lambda with a receiver takes the receiver first, then the Composer, then the
    // changed bitmask, so the three values are passed in that order.
    rawCast<(S, Composer, Int) -> Unit>(content)(scope, composer, changed)
}

// A plain unchecked cast. A compiled composable lambda (ComposableLambda) is Function2..Function21 at once, so
// Kotlin's checked `as` to one function type (it checks the arity) rejects it; this cast does not.
@Suppress("UNCHECKED_CAST")
internal fun <T> rawCast(value: Any?): T = value as T

// One three-argument callback; kind picks which body runs on target.
class ScreenLambda(val target: Any?, val kind: Int) : (Any?, Any?, Any?) -> Any? {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any {
        // Kinds 0 to 7 each have a branch, and any other value, negative ones included, falls to
        // the semaphore release; every branch returns Unit.
        when (kind) {
            0 -> {
                // Kind 0 expects the face id, its new bounds and its new score; arguments of any
                // other type throw ClassCastException here.
                val faceId = p1 as Int
                val newRect = p2 as Rect
                val newScore = p3 as Float
                val vm = target as FaceEffectViewModel
                // The faces are copied into a new list, so the state receives a different list
                // instance rather than the current one changed in place.
                val currentFaces = vm.uiState.value.faces.toMutableList()
                val index = currentFaces.indexOfFirst { it.id == faceId }
                // An unknown id leaves the state untouched and skips applyEffects; with duplicate
                // ids only the first match is replaced.
                if (index != -1) {
                    currentFaces[index] = currentFaces[index].copy(rect = newRect, score = newScore)
                    // Only faces is replaced; every other field is taken from the state value
                    // current when update runs.
                    vm.uiState.update { it.copy(faces = currentFaces) }
                    // Runs only after the new rect and score are in uiState.
                    vm.applyEffects()
                }
                return Unit
            }
            1 -> {
                val scope = p1 as RowScope
                val composer = p2 as Composer
                val changed = p3 as Int
                val state = target as State<EditorState>
                runComposable(scope, composer, changed) {
                    // Reading state.value during composition makes this slot recompose when
                    // isExporting changes, which swaps the label between the spinner and the save
                    // icon.
                    if (state.value.isExporting) {
                        CircularProgressIndicator(modifier = Modifier.size(AppDimens.iconSize), color = MaterialTheme.colorScheme.onPrimary)
                        Spacer(Modifier.width(AppDimens.iconTextSpacing))
                        Text(stringResource(R.string.saving))
                    } else {
                        Icon(Icons.Rounded.Save, null, Modifier.size(AppDimens.iconSize))
                        Spacer(Modifier.width(AppDimens.iconTextSpacing))
                        Text(stringResource(R.string.save_btn))
                    }
                }
                return Unit
            }
            2 -> {
                val scope = p1 as RowScope
                val composer = p2 as Composer
                val changed = p3 as Int
                val ctx = target as Context
                runComposable(scope, composer, changed) {
                    // remember(ctx) keeps the same click object across recompositions and builds a
                    // new one only when the context changes.
                    IconButton(onClick = remember(ctx) { coil.decode.ShareAppAction(ctx, 2) } as () -> Unit, content = HomeContentSlots.topBarActionContent)
                }
                return Unit
            }
            3 -> {
                val padding = p1 as PaddingValues
                val composer = p2 as Composer
                val changed = p3 as Int
                val binding = target as ComposeBinding
                // The scaffold's inner padding is both the receiver and the inset applied to the
                // outer Box.
                runComposable(padding, composer, changed) {
                    Box(modifier = Modifier.padding(padding).fillMaxSize(), contentAlignment = Alignment.TopStart) {
                        Column(modifier = Modifier.fillMaxSize().padding(horizontal = AppDimens.screenPadding), verticalArrangement = Arrangement.spacedBy(AppDimens.sectionSpacing, Alignment.CenterVertically), horizontalAlignment = Alignment.CenterHorizontally) {
                            // The 1f and 3f spacers split the leftover height 1 to 3; with 400dp
                            // free, 100dp go above the card and hint and 300dp below, so they sit
                            // in the upper part of the screen.
                            Spacer(Modifier.weight(1f))
                            // The click object is remembered per binding, and aspectRatio(1f)
                            // keeps the card square at whatever width widthIn allows between the
                            // min and max.
                            ElevatedCard(onClick = remember(binding) { ScreenAction(binding, 1) } as () -> Unit, modifier = Modifier.widthIn(AppDimens.cardMinWidth, AppDimens.cardMaxWidth).aspectRatio(1f), shape = MaterialTheme.shapes.extraLarge, colors = CardDefaults.elevatedCardColors(containerColor = MaterialTheme.colorScheme.primaryContainer, contentColor = MaterialTheme.colorScheme.onPrimaryContainer), elevation = CardDefaults.elevatedCardElevation(defaultElevation = AppDimens.cardElevation, pressedElevation = AppDimens.cardPressedElevation), content = HomeContentSlots.homeCardContent)
                            // surfaceVariant at half alpha, so the background shows through the
                            // hint.
                            Surface(modifier = Modifier, shape = MaterialTheme.shapes.large, color = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.5f), contentColor = MaterialTheme.colorScheme.onSurfaceVariant, content = HomeContentSlots.homeHintContent)
                            Spacer(Modifier.weight(3f))
                        }
                        // Aligned inside the outer Box rather than the Column, so it sits at the
                        // bottom over the column and clears the navigation bar.
                        Box(modifier = Modifier.align(Alignment.BottomCenter).navigationBarsPadding()) { EmptyStateContent() }
                    }
                }
                return Unit
            }
            4 -> {
                val scope = p1 as ColumnScope
                val composer = p2 as Composer
                val changed = p3 as Int
                // Kind 4 captures the click handler, which goes unchanged to the drawer item
                // below.
                val drawerItemClick = target as () -> Unit
                runComposable(scope, composer, changed) {
                    Column(modifier = Modifier.padding(AppDimens.screenPadding), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                        Surface(modifier = Modifier.size(AppDimens.logoSize), shape = CircleShape, content = HomeContentSlots.drawerLogoContent)
                        IntensityPanel(0.0f)
                        Text(stringResource(R.string.app_name))
                        IntensityPanel(0.0f)
                        HorizontalDivider()
                    }
                    // Placed after the header Column in the same ColumnScope and always drawn
                    // unselected.
                    NavigationDrawerItem(label = HomeContentSlots.drawerItemLabel, selected = false, onClick = drawerItemClick, modifier = Modifier.padding(NavigationDrawerItemDefaults.ItemPadding), icon = HomeContentSlots.drawerItemIcon)
                }
                return Unit
            }
            5 -> {
                val scope = p1 as ColumnScope
                val composer = p2 as Composer
                val changed = p3 as Int
                val uri = target as Uri?
                runComposable(scope, composer, changed) {
                    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        // A null uri shows the unavailable text instead of an image.
                        if (uri != null) {
                            // Fit scales the whole image to fit inside the box without cropping.
                            AsyncImage(model = uri, contentDescription = "Preview", modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Fit)
                        } else {
                            Text(stringResource(R.string.preview_unavailable_desc), style = MaterialTheme.typography.labelSmall)
                        }
                    }
                }
                return Unit
            }
            6 -> {
                // Only the first argument is used; the second and third are ignored.
                val cause = p1 as Throwable
                val callback = target as (Throwable) -> Unit
                callback(cause)
                return Unit
            }
            7 -> {
                val lock = target as kotlinx.coroutines.sync.Mutex
                // Unlocks with a null owner; Mutex.unlock throws IllegalStateException if the
                // mutex is not locked or was locked with a different owner.
                lock.unlock(null)
                return Unit
            }
            else -> {
                val semaphore = target as kotlinx.coroutines.sync.Semaphore
                // Semaphore.release throws IllegalStateException if releases would outnumber
                // acquires.
                semaphore.release()
                return Unit
            }
        }
    }

    /**
     * Builds the kind 7 callback from a mutex, and only the mutex is kept as the target.
     */
    constructor(lock: kotlinx.coroutines.sync.Mutex, other: kotlinx.coroutines.CancellableContinuation<*>) : this(lock, 7)

}
