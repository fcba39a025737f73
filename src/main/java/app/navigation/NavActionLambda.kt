/*
 * Turns navigation requests into NavHostController calls, chosen by kind: kind 0 registers the
 * routes, each drawn by the NavRouteContent of the same kind, and the other kinds navigate to the
 * result or editor route with their argument encoded into the path.
 */
package app.navigation

import android.net.Uri
import androidx.compose.runtime.internal.composableLambdaInstance
import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import androidx.navigation.NavHostController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavType
import androidx.navigation.navArgument
import androidx.navigation.compose.composable
import app.editor.rawCast

class NavActionLambda(
    val navController: NavHostController,
    val kind: Int,
) : (Any?) -> Any? {

    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                // Registers the app's destinations on the graph builder
                val builder = p1 as NavGraphBuilder
                builder.composable(
                    "home",
                    content = rawCast(composableLambdaInstance(2115756300, true, NavRouteContent(navController, 0))),
                )
                builder.composable(
                    "editor/{imageUri}",
                    content = rawCast(composableLambdaInstance(2087900725, true, NavRouteContent(navController, 1))),
                )
                // Only the result route passes an argument list; the other routes pass none.
                builder.composable(
                    "result/{savedUri}", listOf(navArgument("savedUri") { type = NavType.StringType }),
                    content = rawCast(composableLambdaInstance(1955576980, true, NavRouteContent(navController, 2))),
                )
                builder.composable(
                    "settings",
                    content = rawCast(composableLambdaInstance(1823253235, true, NavRouteContent(navController, 3))),
                )
            }
            1 -> {
                val savedUri = p1 as Uri
                val route = "result/" + URLEncoder.encode(savedUri.toString(), StandardCharsets.UTF_8.toString())
                navController.navigate(route)
            }
            else -> {
                // Any kind other than 0 and 1 lands here and expects a String; NavRouteContent
                // uses kind 2 for this.
                val uri = p1 as String
                val route = "editor/" + URLEncoder.encode(uri, StandardCharsets.UTF_8.toString())
                navController.navigate(route)
            }
        }
        // Every kind returns Unit so the object can stand in for a Unit-returning callback.
        return Unit
    }
}
