/*
 * Adds one to the stored interstitial count in a MutablePreferences, treating a missing key as
 * zero. create copies the preferences onto a new instance, and invoke runs that copy's body
 * immediately, returning Unit.
 */
package app.settings;

import androidx.datastore.preferences.core.MutablePreferences;
import androidx.datastore.preferences.core.Preferences;

import kotlin.ResultKt;

import kotlin.jvm.functions.Function2;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.Unit;

import kotlin.coroutines.jvm.internal.SuspendLambda;

public final class IncrementInterstitialCountAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object preferences;

    public IncrementInterstitialCountAction(int arity, Continuation completion) {
        super(arity, completion);
    }

    @Override
    public final Continuation create(Object preferences, Continuation continuation) {
        IncrementInterstitialCountAction action = new IncrementInterstitialCountAction(2, continuation);
        action.preferences = preferences;
        return action;
    }

    @Override
    public final Object invoke(Object preferences, Object continuation) {
        IncrementInterstitialCountAction action = (IncrementInterstitialCountAction)create(preferences, (Continuation)continuation);
        Unit unitValue = Unit.INSTANCE;
        action.invokeSuspend(unitValue);
        return unitValue;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        MutablePreferences preferences = (MutablePreferences)this.preferences;
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        Preferences.Key key = DailyKeys.interstitialCountKey;
        // A key that was never written reads as null. For example, an absent key gives 0 + 1 = 1,
        // while a stored 2 becomes 3.
        Integer stored = (Integer)preferences.get(key);
        int current;
        if (stored != null) {
            current = stored;
        } else {
            current = 0;
        }

        // There is no upper bound: at Integer.MAX_VALUE the addition wraps to Integer.MIN_VALUE.
        preferences.set(key, new Integer(current + 1));
        return Unit.INSTANCE;
    }
}
