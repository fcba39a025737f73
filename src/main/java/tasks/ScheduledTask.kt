package tasks

/** A task posted to a HandlerDispatcher's handler. */
typealias ScheduledTask = Runnable
