/*
 * Receives Firebase Cloud Messaging messages and forwards their data payload to the script layer.
 * Notification content is only logged. When the data map is non-empty, Gson serializes it to a
 * JSON object, which is posted to the GL thread and sent as "onMessageReceived". A message with an
 * empty data map never reaches the script side, even if it carries a notification.
 */
package org.cocos2dx.javascript.remotepush;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

import org.cocos2dx.javascript.focussdk.queryusage.QueryUsageWrapper;
import org.cocos2dx.lib.Cocos2dxHelper;

public class RemoteMessageService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        if (remoteMessage.getNotification() != null) {
            Log.d("RemoteMessageService", "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }

        if (remoteMessage.getData().size() > 0) {
            Log.d("RemoteMessageService", "Message data payload: " + remoteMessage.getData());
            String json;
            Gson gson = new Gson();
            json = gson.toJson(remoteMessage.getData());
            final String json_final = json;
            Cocos2dxHelper.runOnGLThread(new Runnable() {
                @Override
                public void run() {

                    QueryUsageWrapper.InfoToJs("onMessageReceived", json_final);
                }
            });
        }
    }
}
