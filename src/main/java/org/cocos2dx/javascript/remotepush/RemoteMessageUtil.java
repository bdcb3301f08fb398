/*
 * Requests the Firebase Cloud Messaging registration token asynchronously. It hands the token to
 * the script layer as "onTokenReceived", posting that call to the GL thread.
 */
package org.cocos2dx.javascript.remotepush;

import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import org.cocos2dx.javascript.focussdk.queryusage.QueryUsageWrapper;
import org.cocos2dx.lib.Cocos2dxHelper;

public class RemoteMessageUtil {

    public static void registerRemotePush() {
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener(){
            @Override
            public void onComplete(Task task) {
                // On failure only a warning is logged, so the script side receives neither a token
                // nor an error message.
                if (!task.isSuccessful()) {
                    Log.w("RemoteMessageUtil", "Fetching FCM registration token failed", task.getException());
                    return;
                }
                // Get new FCM registration token
                final String token = (String) task.getResult();

                // token is final so that the posted Runnable can capture it after this listener
                // returns.
                Log.d("RemoteMessageUtil", token);
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {

                        QueryUsageWrapper.InfoToJs("onTokenReceived", token);
                    }
                });
            }
        });
    }
}
