/*
 * Wraps one of several small actions as a no-argument function object, chosen by the integer kind,
 * with its two inputs held as untyped fields and cast back to their real types only when invoked.
 * Depending on the kind, invoking it sends a value into a channel, builds an alternate-name lookup
 * for a serial descriptor, runs a callback and then blocks on a job, launches a drawer toggle in a
 * coroutine scope, opens a share chooser for an image URI, or pops a navigation back stack entry.
 * Arguments that do not match a kind's casts fail with ClassCastException at invoke time, not at
 * construction.
 */
package androidx.compose.animation.core

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState
import androidx.compose.material3.DrawerState
import androidx.compose.runtime.ControlledComposition
import androidx.compose.runtime.MovableContentStateReference
import androidx.compose.runtime.Recomposer
import androidx.compose.runtime.State
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.descriptors.SerialKind
import kotlinx.serialization.descriptors.SerialDescriptor
import app.editor.DrawerToggleAction
import app.ads.AdLogJob
import kotlinx.serialization.json.JsonNames
import kotlinx.serialization.json.Json
import kotlinx.serialization.SerializationException
import androidx.navigation.NavigatorState
import androidx.navigation.NavBackStackEntry
import java.util.LinkedHashMap

class DispatchingAction(val kind: Int, val arg0: Any?, val arg1: Any?) : () -> Any? {
    override fun invoke(): Any? {
        when (kind) {
            // trySend does not suspend; its result is dropped and Unit is returned whether or not
            // the channel accepted the value.
            0 -> { (arg0 as Channel<Any?>).trySend(arg1); return Unit }
            7 -> {
                val desc = arg0 as SerialDescriptor
                val ctx = arg1 as Json
                // Maps each alternate JSON name to the index of the element that declares it;
                // LinkedHashMap keeps the names in the order they were found.
                val map = LinkedHashMap<String, Int>()
                val count = desc.elementsCount
                for (i in 0 until count) {
                    val anns = desc.getElementAnnotations(i)
                    val list = ArrayList<Any?>()
                    val iter = anns.iterator()
                    while (iter.hasNext()) {
                        val o = iter.next()
                        if (o is JsonNames) list.add(o)
                    }
                    // An element is used only when it has exactly one JsonNames annotation.
                    // Elements with none or several are skipped.
                    val single = if (list.size == 1) list[0] else null
                    val anno = single as? JsonNames
                    if (anno != null) {
                        val names = anno.names ?: continue
                        for (name in names) {
                            val kindStr = if (desc.kind == SerialKind.ENUM) "enum value" else "property"
                            // A name claimed twice fails. For example, element 0 naming a and b
                            // and element 1 naming b throws on b, and the message cites both
                            // element names and whether they are enum values or properties.
                            if (!map.containsKey(name)) map.put(name, i)
                            else throw SerializationException("The suggested name '" + name + "' for " + kindStr + " " + desc.getElementName(i) + " is already one of the names for " + kindStr + " " + desc.getElementName(map.getValue(name)) + " in " + desc)
                        }
                    }
                }
                // When no element has a usable annotation, the shared empty map is returned
                // instead of the empty LinkedHashMap.
                return if (map.isEmpty()) emptyMap<String, Int>() else map
            }
            8 -> {
                val action = arg0 as () -> Any?
                val context = arg1 as Context
                action.invoke()
                // runBlocking holds the calling thread until the job finishes, and the action
                // above has already run by then.
                runBlocking(block = AdLogJob(context, null, 5))
                return Unit
            }
            9 -> {
                val scope = arg0 as CoroutineScope
                val drawerState = arg1 as DrawerState
                val toggleAction = DrawerToggleAction(drawerState, null, 1)
                // The toggle runs in the scope, so invoke returns before it completes.
                scope.launch(block = toggleAction)
                return Unit
            }
            10 -> {
                val uri = arg0 as Uri?
                val context = arg1 as Context
                // A null URI makes this kind do nothing.
                if (uri != null) {
                    val shareIntent = Intent()
                    shareIntent.setAction(Intent.ACTION_SEND)
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
                    shareIntent.setType("image/*")
                    // FLAG_GRANT_READ_URI_PERMISSION lets the receiving app read the
                    // stream URI.
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    // createChooser always shows a picker with the given title instead of reusing
                    // a default app.
                    context.startActivity(Intent.createChooser(shareIntent, "Share Image via..."))
                }
                return Unit
            }
            else -> {
                (arg0 as NavigatorState).pop(arg1 as NavBackStackEntry, false)
                // The pop above is reached by any unlisted kind. It removes the entry and every
                // entry above it, and with saveState false their saved state is discarded.
                return Unit
            }
        }
    }
}
