package navigation

// The navigation classes under the names the dispatching classes give them.
typealias NavController = androidx.navigation.NavController
typealias NavDestination = androidx.navigation.NavDestination
typealias NavGraph = androidx.navigation.NavGraph
typealias NavigationOptions = androidx.navigation.NavOptionsBuilder
typealias NavBackStackEntry = androidx.navigation.NavBackStackEntry
