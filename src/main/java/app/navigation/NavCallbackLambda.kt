package app.navigation

import l1.a0_2
import l1.b0
import l1.i_2
import l1.k_2
import l1.v_2
import l1.x

class NavCallbackLambda(
    val navController: a0_2,
    val kind: Int,
) : () -> Any? {

    override fun invoke(): Any? {
        when (kind) {
            0 -> {
                // Pops the back stack down to the newest "home" entry, keeping that entry
                val controllerImpl = navController.b
                val backQueue = controllerImpl.f_2
                val popped: Boolean
                // The walk runs from the newest entry to the oldest. Each entry above the first
                // "home" match adds a pop operation, so only entries newer than home are popped.
                if (!backQueue.isEmpty()) {
                    val popOperations = ArrayList<Any?>()
                    val iterator = backQueue.listIterator(backQueue.size)
                    var found: k_2? = null
                    while (iterator.hasPrevious()) {
                        val entry = iterator.previous() as k_2
                        val destination = entry.s
                        val arguments = entry.y.a()
                        val routeMatcher = destination.s
                        val matchesHome = run {
                            // An exact route string is the fast path. Otherwise the route is
                            // matched as a pattern and the arguments are compared.
                            if ((routeMatcher.s as String?) == "home") {
                                return@run true
                            }
                            val match = routeMatcher.d("home")
                            if ((routeMatcher.t_2 as v_2) != match?.r) {
                                return@run false
                            }
                            val matchingArgs = match!!.s
                            // An entry with no arguments, or a match with none, counts as not
                            // home.
                            if (arguments == null || matchingArgs == null) {
                                return@run false
                            }
                            // Every matched argument must exist on the entry and compare equal by
                            // its type. A key whose type is unknown is not compared.
                            for (key in matchingArgs.keySet()) {
                                if (!arguments.containsKey(key)) {
                                    return@run false
                                }
                                val type = (match.r.b().get(key) as i_2?)?.a
                                val expected = type?.a(key, matchingArgs)
                                val actual = type?.a(key, arguments)
                                if (type != null && !type.f(expected, actual)) {
                                    return@run false
                                }
                            }
                            true
                        }
                        if (matchesHome) {
                            found = entry
                            break
                        }
                        popOperations.add(controllerImpl.s.b(entry.s.r))
                    }
                    val destination = found?.s
                    // With no home entry on the stack, nothing is popped and the collected
                    // operations are dropped.
                    popped = if (destination != null) {
                        controllerImpl.c(popOperations, destination, false, false)
                    } else {
                        false
                    }
                } else {
                    popped = false
                }
                // The follow-up call runs only after a successful pop.
                if (popped) {
                    controllerImpl.b()
                }
            }
            1 -> navController.b()
            2 -> a0_2.a(navController, "settings")
            3 -> navController.b()
            // Back handling is enabled only when g is set and more than one entry's destination is
            // not an x. For example, home plus editor gives 2 and enables it; home alone gives 1
            // and disables it.
            4 -> {
                // Enables back handling only with more than one non-graph entry on the back stack
                val callback = navController.f
                var enabled = false
                if (navController.g) {
                    val backQueue = navController.b.f_2
                    var count = 0
                    if (!(backQueue != null && backQueue.isEmpty())) {
                        for (entry in backQueue) {
                            // The count check throws if the counter wraps negative past
                            // Int.MAX_VALUE.
                            if ((entry as k_2).s !is x && ++count < 0) {
                                throw ArithmeticException("Count overflow has happened.")
                            }
                        }
                    }
                    if (count > 1) {
                        enabled = true
                    }
                }
                callback.isEnabled = enabled
            }
            else -> return b0()
        }
        return Unit
    }
}
