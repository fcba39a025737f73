/*
 * Sets the home-banner flag to true in a MutablePreferences. It is shaped as a two-argument
 * suspend function: create binds the preferences to a fresh copy, and invoke runs that copy's body
 * at once and returns Unit.
 */
package app.settings;

import androidx.datastore.preferences.core.MutablePreferences;

import kotlin.ResultKt;

import kotlin.jvm.functions.Function2;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.Unit;

import kotlin.coroutines.jvm.internal.SuspendLambda;

public final class ExpandHomeBannerAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object preferences;

    public ExpandHomeBannerAction(int arity, Continuation completion) {
        super(arity, completion);
    }

    @Override
    public final Continuation create(Object preferences, Continuation continuation) {
        ExpandHomeBannerAction action = new ExpandHomeBannerAction(2, continuation);
        action.preferences = preferences;
        return action;
    }

    @Override
    public final Object invoke(Object preferences, Object continuation) {
        // The body never suspends, so invoke can ignore invokeSuspend's return and give back Unit
        // directly.
        ExpandHomeBannerAction action = (ExpandHomeBannerAction)create(preferences, (Continuation)continuation);
        Unit unitValue = Unit.INSTANCE;
        action.invokeSuspend(unitValue);
        return unitValue;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        MutablePreferences preferences = (MutablePreferences)this.preferences;
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows first if the resume value holds a failure, so nothing is written in that case.
        ResultKt.throwOnFailure(result);
        // Writing true again changes nothing, so repeated calls on the same day leave the same
        // state.
        preferences.set(DailyKeys.homeBannerExpandedKey, true);
        return Unit.INSTANCE;
    }
}
