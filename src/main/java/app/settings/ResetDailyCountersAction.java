/*
 * Starts a new day in a MutablePreferences: stores the given day and resets both counters and the
 * banner flag. create passes day to each copy, so every invocation made from one instance writes
 * the same day value.
 */
package app.settings;

import androidx.datastore.preferences.core.MutablePreferences;

import kotlin.ResultKt;

import kotlin.jvm.functions.Function2;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.Unit;

import kotlin.coroutines.jvm.internal.SuspendLambda;

public final class ResetDailyCountersAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object preferences;
    /**
     * Fixed at construction. It is written as a Long, with whatever meaning the caller gives the
     * day marker.
     */
    public final long day;

    public ResetDailyCountersAction(long day, Continuation completion) {
        super(2, completion);
        this.day = day;
    }

    @Override
    public final Continuation create(Object preferences, Continuation continuation) {
        ResetDailyCountersAction action = new ResetDailyCountersAction(this.day, continuation);
        action.preferences = preferences;
        return action;
    }

    @Override
    public final Object invoke(Object preferences, Object continuation) {
        ResetDailyCountersAction action = (ResetDailyCountersAction)create(preferences, (Continuation)continuation);
        Unit unitValue = Unit.INSTANCE;
        action.invokeSuspend(unitValue);
        return unitValue;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        MutablePreferences preferences = (MutablePreferences)this.preferences;
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        // Every key is overwritten without being read, so calling this twice with the same day
        // gives the same result as calling it once.
        preferences.set(DailyKeys.lastActiveDayKey, new Long(this.day));
        preferences.set(DailyKeys.interstitialCountKey, new Integer(0));
        preferences.set(DailyKeys.saveClickCountKey, new Integer(0));
        preferences.set(DailyKeys.homeBannerExpandedKey, false);
        return Unit.INSTANCE;
    }
}
