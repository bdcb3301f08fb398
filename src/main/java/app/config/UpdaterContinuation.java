/*
 * Continuation for PrefsWriter.update: label and result hold the resume state, and invokeSuspend
 * re-enters update with null for its first two arguments and itself as the continuation.
 */
package app.config;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class UpdaterContinuation extends ContinuationImpl {
    public final PrefsWriter updater;
    public Object result;
    public int label;

    public UpdaterContinuation(PrefsWriter prefsWriter, ContinuationImpl completion) {
        super(completion);
        this.updater = prefsWriter;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Flags the resumed call so the owner continues its state machine
        this.label |= Integer.MIN_VALUE;
        return this.updater.update(null, null, this);
    }
}
