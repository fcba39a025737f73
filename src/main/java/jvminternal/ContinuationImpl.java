package jvminternal;

import kotlin.coroutines.Continuation;

/** kotlin's ContinuationImpl, as the Java continuation frames extend it. */
public abstract class ContinuationImpl extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public ContinuationImpl(Continuation<Object> completion) {
        super(completion);
    }
}
