/*
 * Writes the enabled field as given, with no inversion, under SettingsRepository.darkModeKey,
 * whose stored name is disable_dark_mode. invoke binds the preferences via create and runs the
 * single write at once.
 */
package app.settings;

import androidx.datastore.preferences.core.MutablePreferences;

import kotlin.ResultKt;

import kotlin.jvm.functions.Function2;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.Unit;

import kotlin.coroutines.jvm.internal.SuspendLambda;

public final class SetDarkModeAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object preferences;
    
    public final boolean enabled;

    /**
     * The flag is fixed per instance; create passes it to each copy that does the writing.
     */
    public SetDarkModeAction(boolean enabled, Continuation continuation) {
        super(2, continuation);
        this.enabled = enabled;
    }

    @Override
    public final Continuation create(Object preferences, Continuation continuation) {
        SetDarkModeAction action = new SetDarkModeAction(this.enabled, continuation);
        action.preferences = preferences;
        return action;
    }

    @Override
    public final Object invoke(Object preferences, Object continuation) {
        SetDarkModeAction action = (SetDarkModeAction)create(preferences, (Continuation)continuation);
        Unit unitValue = Unit.INSTANCE;
        action.invokeSuspend(unitValue);
        return unitValue;
    }
    
    @Override
    public final Object invokeSuspend(Object result) {
        MutablePreferences preferences = (MutablePreferences)this.preferences;
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        SettingsDefaults defaults = SettingsRepository.defaults;
        // Reading darkModeKey triggers SettingsRepository's static block if it has not run yet, so
        // the key exists before it is used.
        preferences.set(SettingsRepository.darkModeKey, this.enabled);
        return Unit.INSTANCE;
    }
}
