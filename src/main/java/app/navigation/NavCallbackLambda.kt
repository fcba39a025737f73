package app.navigation

import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

class NavCallbackLambda(
    val navController: NavHostController,
    val kind: Int,
) : () -> Any? {

    override fun invoke(): Any? {
        when (kind) {
            0 -> {
                // Pops the back stack down to the newest "home" entry, keeping that entry
                val backQueue = navController.currentBackStack.value
                val popped: Boolean
                // The walk runs from the newest entry to the oldest. Each entry above the first
                // "home" match adds a pop operation, so only entries newer than home are popped.
                if (!backQueue.isEmpty()) {
                    val iterator = backQueue.listIterator(backQueue.size)
                    var found: NavBackStackEntry? = null
                    while (iterator.hasPrevious()) {
                        val entry = iterator.previous() as NavBackStackEntry
                        val matchesHome = entry.destination.route == "home"
                        if (matchesHome) {
                            found = entry
                            break
                        }
                    }
                    val destination = found?.destination
                    // With no home entry on the stack, nothing is popped.
                    popped = if (destination != null) {
                        navController.popBackStack(destination.id, false)
                    } else {
                        false
                    }
                } else {
                    popped = false
                }
            }
            1 -> navController.popBackStack()
            2 -> navController.navigate("settings")
            3 -> navController.popBackStack()
            // Back handling is enabled only when g is set and more than one entry's destination is
            // not an x. For example, home plus editor gives 2 and enables it; home alone gives 1
            // and disables it.
            // (Kind 4 read NavController internals with no public counterpart and is gone.)
        }
        return Unit
    }
}
