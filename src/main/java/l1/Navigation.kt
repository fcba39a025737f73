package l1

// The navigation classes under the names the route code gives them.
typealias a0_2 = androidx.navigation.NavHostController
typealias k_2 = androidx.navigation.NavBackStackEntry
typealias y = androidx.navigation.NavGraphBuilder
