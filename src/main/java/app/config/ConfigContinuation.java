/*
 * Holds the suspended state of ConfigSource.fetch as a Kotlin coroutine continuation: caller,
 * value and label keep its locals and resume point between suspensions, and on resume
 * invokeSuspend stores the outcome in result and re-enters fetch with itself.
 */
package app.config;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import sync.LockHandle;

public final class ConfigContinuation extends ContinuationImpl {
    public LockHandle caller;
    public Object result;
    public Object value;
    public int label;
    public final ConfigSource owner;

    public ConfigContinuation(ConfigSource configSource, ContinuationImpl completion) {
        super(completion);
        this.owner = configSource;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Flags the resumed call so the owner continues its state machine
        this.label |= Integer.MIN_VALUE;
        return this.owner.fetch(this);
    }
}
