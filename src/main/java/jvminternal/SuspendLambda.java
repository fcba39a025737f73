package jvminternal;

import kotlin.coroutines.Continuation;

/** kotlin's SuspendLambda, as the Java edit blocks extend it. */
public abstract class SuspendLambda extends kotlin.coroutines.jvm.internal.SuspendLambda {
    public SuspendLambda(int arity, Continuation<Object> completion) {
        super(arity, completion);
    }
}
