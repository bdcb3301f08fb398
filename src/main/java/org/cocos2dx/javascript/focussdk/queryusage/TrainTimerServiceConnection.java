package org.cocos2dx.javascript.focussdk.queryusage;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Exposes the bound service through QueryUsageWrapper.myService. The cast holds only for a binder
 * from TrainTimerService in this process.
 */
public final class TrainTimerServiceConnection implements ServiceConnection {

    // Called when the connection with the service is established
    @Override
    public final void onServiceConnected(ComponentName className,
                                         IBinder service) {
        // Because we have bound to an explicit
        // service that is running in our own process, we can
        // cast its IBinder to a concrete class and directly access it.
        QueryUsageWrapper.myService = ((TrainTimerService.MyBinder) service).getService();
    }

    // Called when the connection with the service disconnects unexpectedly
    @Override
    public final void onServiceDisconnected(ComponentName className) {
        // Callers must expect null after an unexpected disconnect.
        QueryUsageWrapper.myService = null;
    }
}
