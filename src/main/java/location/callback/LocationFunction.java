/*
 * Adapts two static helpers on r_2 to FunctionWithThrowable. apply casts its argument to
 * LocationManager and passes it with the stored manager to r_2.b for type 0, or to r_2.a for any
 * other type. A non-LocationManager argument throws ClassCastException.
 */
package location.callback;

import android.location.LocationManager;

import io.appmetrica.analytics.coreapi.internal.backport.FunctionWithThrowable;
import io.appmetrica.analytics.location.impl.r_2;

final public class LocationFunction implements FunctionWithThrowable {

    final public int type;
    final public r_2 manager;

    public LocationFunction(r_2 manager, int i) {
        type = i;
        this.manager = manager;
    }

    @Override
    public Object apply(Object locationManager) {
        switch (type) {
            case 0:
                return r_2.b(manager, (LocationManager) locationManager);
            default:
                return r_2.a(manager, (LocationManager) locationManager);
        }
    }


}
