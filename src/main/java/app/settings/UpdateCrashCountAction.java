/*
 * Updates the crash counter in a MutablePreferences: writes 0 when reset is set, otherwise adds
 * one to the stored count, starting from 0 if it is absent. reset is fixed at construction and
 * copied by create, so each instance always performs the same one of the two operations.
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

public final class UpdateCrashCountAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object preferences;
    public final boolean reset;

    public UpdateCrashCountAction(boolean reset, Continuation completion) {
        super(2, completion);
        this.reset = reset;
    }

    @Override
    public final Continuation create(Object preferences, Continuation continuation) {
        UpdateCrashCountAction action = new UpdateCrashCountAction(this.reset, continuation);
        action.preferences = preferences;
        return action;
    }

    @Override
    public final Object invoke(Object preferences, Object continuation) {
        UpdateCrashCountAction action = (UpdateCrashCountAction)create(preferences, (Continuation)continuation);
        Unit unitValue = Unit.INSTANCE;
        action.invokeSuspend(unitValue);
        return unitValue;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        MutablePreferences preferences = (MutablePreferences)this.preferences;
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        // Reset overwrites without reading, so it also creates the key when it is missing.
        if (this.reset) {
            preferences.set(CrashKeys.crashNumberKey, new Integer(0));
        } else {
            Preferences.Key key = CrashKeys.crashNumberKey;
            // A missing key reads as null and is counted from 0. For example, a stored 4 becomes
            // 5, and an absent key becomes 1.
            Integer stored = (Integer)preferences.get(key);
            int current;
            if (stored != null) {
                current = stored;
            } else {
                current = 0;
            }

            // Past Integer.MAX_VALUE the addition wraps to a negative count.
            preferences.set(key, new Integer(current + 1));
        }

        return Unit.INSTANCE;
    }
}
