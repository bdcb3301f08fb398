/*
 * A Kotlin suspend lambda that takes an error message string and writes it to the Android error
 * log under the SessionConfigFetcher tag. invoke builds a fresh instance through create, which
 * stores the argument in message, and then runs its body at once and returns Unit.
 */
package app.config;

import android.util.Log;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlin.ResultKt;

public final class ConfigFetchErrorLogger extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object message;

    public ConfigFetchErrorLogger(int arity, Continuation completion) {
        super(arity, completion);
    }

    @Override
    public final Continuation create(Object obj, Continuation completion) {
        ConfigFetchErrorLogger logger = new ConfigFetchErrorLogger(2, completion);
        logger.message = obj;
        return logger;
    }

    @Override
    public final Object invoke(Object obj, Object completion) {
        // The cast throws ClassCastException if the argument is not a String.
        String str = (String) obj;
        ConfigFetchErrorLogger logger = (ConfigFetchErrorLogger) create(str, (Continuation) completion);
        Unit unit = Unit.INSTANCE;
        logger.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows if the resume value carries a failure, before anything is logged.
        ResultKt.throwOnFailure(obj);
        Log.e("SessionConfigFetcher", "Error failing to fetch the remote configs: " + (String) this.message);
        return Unit.INSTANCE;
    }
}
