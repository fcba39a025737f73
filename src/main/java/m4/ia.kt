package m4

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NamedNavArgument
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import app.editor.rawCast

/** navigation-compose's `composable(route, arguments) { ... }` in the shape NavActionLambda calls it. */
object ia {
    // content is the composable lambda of a destination; mask (the defaults mask) is not needed.
    fun a(builder: NavGraphBuilder, route: String, arguments: List<NamedNavArgument>?, content: Any, mask: Int) =
        builder.composable(route, arguments ?: emptyList(), content = rawCast<@Composable AnimatedContentScope.(NavBackStackEntry) -> Unit>(content))
}
