/*
 * Forwards a new value to the superclass only when it is not equal to the current one, and a null
 * argument throws.
 */
package app.notifier;

import com.smaato.sdk.core.util.notifier.a_2;

public final class DistinctNotifierValue extends a_2 {
    public DistinctNotifierValue(Object obj) {
        super(obj);
    }

    @Override
    public final void newValue(Object obj) {
        if (!obj.equals(getValue())) {
            super.newValue(obj);
        }
    }
}
