/*
 * Continuation for ConfigLoader.load: loader and label keep the suspended call's state, and
 * invokeSuspend stores the resume value in result before re-entering load with itself.
 */
package app.config;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class LoaderContinuation extends ContinuationImpl {
    public final ConfigLoader owner;
    public ConfigLoader loader;
    public int label;
    public Object result;

    public LoaderContinuation(ConfigLoader configLoader, ContinuationImpl completion) {
        super(completion);
        this.owner = configLoader;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Flags the resumed call so the owner continues its state machine
        this.label |= Integer.MIN_VALUE;
        return this.owner.load(this);
    }
}
