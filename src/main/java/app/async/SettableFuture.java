/*
 * Holds a one-time result set from outside: only the first compare-and-set from an empty value
 * field succeeds, then postComplete runs and later setters get false.
 */
package app.async;

import java.util.Objects;

public final class SettableFuture extends AbstractFuture implements FutureStateHolder{
    public final boolean setValue(Object obj) {
        // Null becomes the NULL sentinel so an empty field still means unset.
        if (obj == null) {
            obj = AbstractFuture.NULL;
        }
        if (!ATOMIC_HELPER.casValue(this, null, obj)) {
            return false;
        }
        AbstractFuture.postComplete(this);
        return true;
    }

    @Override
    public final boolean isCancelled() {
        return this.value instanceof Cancellation;
    }

    public final boolean setException(Throwable th) {
        Failure failure = new Failure(th);
        if (!ATOMIC_HELPER.casValue(this, null, failure)) {
            return false;
        }
        AbstractFuture.postComplete(this);
        return true;
    }

    public final boolean setFuture(ListenableFuture listenableFuture) {
        Objects.requireNonNull(listenableFuture);
        Object obj = this.value;
        if (obj == null) {
            if (listenableFuture.isDone()) {
                Object doneValue = AbstractFuture.getDoneValue(listenableFuture);
                // An already finished source has its result copied straight in.
                if (!ATOMIC_HELPER.casValue(this, null, doneValue)) {
                    return false;
                }
                AbstractFuture.postComplete(this);
                return true;
            }
            Forwarder forwarder = new Forwarder(this, listenableFuture);
            // Otherwise a Forwarder claims this future and is registered on the source with the
            // direct executor.
            if (ATOMIC_HELPER.casValue(this, null, forwarder)) {
                try {
                    listenableFuture.addListener(forwarder, DirectExecutor.INSTANCE);
                } catch (Throwable th) {
                    // If registration throws, the Forwarder is replaced by a Failure, or by
                    // FALLBACK if building one throws; true is still returned because this future
                    // was claimed.
                    Failure fallback;
                    try {
                        fallback = new Failure(th);
                    } catch (Throwable unused2) {
                        fallback = Failure.FALLBACK;
                    }
                    ATOMIC_HELPER.casValue(this, forwarder, fallback);
                }
                return true;
            }
            obj = this.value;
        }
        // Reached after a lost race or when a result already exists; only a Cancellation is passed
        // on, by cancelling the source with its stored cause.
        if (obj instanceof Cancellation) {
            listenableFuture.cancel(((Cancellation) obj).cause);
        }
        return false;
    }
}
