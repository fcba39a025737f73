/*
 * Continuation used to re-enter PreferencesMappingCollector.emit. On resume it stores the result,
 * sets label's sign bit, and calls emit with a null value and itself.
 */
package app.settings;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import kotlin.coroutines.Continuation;

public final class AppSettingsEmitContinuation extends ContinuationImpl {

    public Object result;
    public int label;
    public final PreferencesMappingCollector collector;

    public AppSettingsEmitContinuation(PreferencesMappingCollector collector, Continuation continuation) {
        super(continuation);
        this.collector = collector;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.collector.emit(null, this);
    }

}
