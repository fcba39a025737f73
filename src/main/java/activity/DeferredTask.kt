package activity

/** An action put off until DispatchingRunnable kind 8 executes it. */
class DeferredTask(private val action: Runnable) {
    companion object {
        @JvmStatic
        fun execute(task: DeferredTask) = task.action.run()
    }
}
