package dispatchers

import android.os.Handler

/** A dispatcher that runs its tasks on [handler]; DispatchingBlock's else kind drops a pending task from it. */
open class HandlerDispatcher(val handler: Handler)
