/*
 * A suspend lambda that edits DataStore MutablePreferences. It sets one key to a fixed value, or
 * removes the key when that value is null, then passes the edited preferences to PrefsWriter.write
 * along with the captured updater. Value, key and updater are fixed at construction. create copies
 * them into a new instance and stores the lambda argument in prefs, and invoke then runs that
 * instance's body at once.
 */
package app.config;

import androidx.datastore.preferences.core.MutablePreferences;
import androidx.datastore.preferences.core.Preferences;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlin.ResultKt;

public final class PreferenceUpdate extends SuspendLambda implements Function2 {
    public final Object value;

    /**
     * Set by create. invokeSuspend casts it to MutablePreferences, so it must be assigned before
     * the body runs.
     */
    public Object prefs;
    public final Preferences.Key key;
    public final PrefsWriter updater;

    public PreferenceUpdate(Object obj, Preferences.Key key, PrefsWriter prefsWriter, Continuation completion) {
        super(2, completion);
        this.value = obj;
        this.key = key;
        this.updater = prefsWriter;
    }

    @Override
    public final Continuation create(Object obj, Continuation completion) {
        PreferenceUpdate update = new PreferenceUpdate(this.value, this.key, this.updater, completion);
        update.prefs = obj;
        return update;
    }

    @Override
    public final Object invoke(Object obj, Object completion) {
        MutablePreferences mutablePreferences = (MutablePreferences) obj;
        PreferenceUpdate update = (PreferenceUpdate) create(mutablePreferences, (Continuation) completion);
        Unit unit = Unit.INSTANCE;
        update.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows a failed resume result before the preferences are touched.
        ResultKt.throwOnFailure(obj);
        MutablePreferences mutablePreferences = (MutablePreferences) this.prefs;
        Preferences.Key key = this.key;
        Object newValue = this.value;
        // A null value clears the preference
        if (newValue != null) {
            mutablePreferences.set(key, newValue);
        } else {
            mutablePreferences.remove(key);
        }
        // Runs after the set or remove, so write receives the already edited preferences.
        PrefsWriter.write(this.updater, mutablePreferences);
        return Unit.INSTANCE;
    }
}
