package androidx.compose.animation.core

import androidx.compose.runtime.MutableState
import coroutines.CoroutineScope
import functions.Callback
import kotlin.jvm.internal.d0
import kotlin.jvm.internal.e0_2

/**
 * One class backs two lambdas. Kind 0 routes to the Animatable run-animation body, and every other
 * kind routes to the InfiniteTransition frame body.
 */
class DelegatingLambda(val arg0: Any?, val arg1: Any?, val arg2: Any?, val arg3: Any?, val kind: Int) : Callback {
    override fun invoke(value: Any?): Any? {
        return when (kind) {
            0 -> `Animatable$runAnimation$2`.e(arg0 as Animatable<*, *>, arg1 as AnimationState<*, *>, arg2 as Callback, arg3 as d0, value as AnimationScope<*, *>)
            else -> `InfiniteTransition$run$1$1`.f(arg0 as MutableState<*>, arg1 as InfiniteTransition, arg2 as e0_2, arg3 as CoroutineScope, value as Long)
        }
    }
}
