/*
 * Debounces notifier updates on a Handler, keeping the latest scheduled delivery in pendingTask.
 * Each newValue call takes the lock on the inherited field a and hands any earlier task to
 * cancelAction. It then posts a new task to run after delayMillis. deliverValue is the static
 * entry that pushes a value on to the superclass through forwardNewValue.
 */
package app.notifier;

import android.os.Handler;

import app.rewarded.callbacks.CallbackDispatcher;

import com.smaato.sdk.core.util.Objects;
import com.smaato.sdk.core.util.notifier.a_2;

import io.appmetrica.analytics.impl.io_2;

public final class NotifierTimeoutValue extends a_2 {
    public final CallbackDispatcher cancelAction;
    public final long delayMillis;
    public final Handler handler;
    public io_2 pendingTask;

    public NotifierTimeoutValue(Object obj, long delayMillis, Handler handler) {
        super(obj);
        // Every delivery is posted to this handler, so a null one is rejected here at
        // construction.
        this.handler = Objects.requireNonNull(handler);
        this.delayMillis = delayMillis;
        this.cancelAction = new CallbackDispatcher(25, this, handler);
    }

    /**
     * This static bridge lets other classes reach the private forwardNewValue.
     */
    public static void deliverValue(NotifierTimeoutValue notifier, Object obj) {
        notifier.forwardNewValue(obj);
    }

    @Override
    public final void newValue(Object obj) {
        // Holding the lock keeps the replacement of pendingTask and the new post together against
        // concurrent callers.
        synchronized (this.a) {
            // Drop the pending delivery and schedule the new value after the delay
            Objects.onNotNull(this.pendingTask, this.cancelAction);
            io_2 task = new io_2(3, this, obj);
            this.pendingTask = task;
            this.handler.postDelayed(task, this.delayMillis);
        }
    }

    private void forwardNewValue(Object obj) {
        super.newValue(obj);
    }
}
