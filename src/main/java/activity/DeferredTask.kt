package activity

/** An action put off until ripple a_2 kind 8 executes it. */
class DeferredTask(private val action: Runnable) {
    companion object {
        @JvmStatic
        fun execute(task: DeferredTask) = task.action.run()
    }
}
