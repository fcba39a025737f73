package activity

/** Holds one runnable until it is run; DispatchingRunnable kind 7 runs it once and then clears it. */
class DeferredRunner {
    @Volatile
    var pending: Runnable? = null
}
