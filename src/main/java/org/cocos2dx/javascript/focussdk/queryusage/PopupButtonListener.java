/*
 * Handles a click on a popup button by opening AppActivity from the service's application context.
 * An actionType of 0 only opens the activity; any other value also hides the service's popup
 * window afterwards.
 */
package org.cocos2dx.javascript.focussdk.queryusage;

import android.content.Intent;
import android.view.View;

import org.cocos2dx.javascript.AppActivity;

public final class PopupButtonListener implements View.OnClickListener {
    public final int actionType;
    public final TrainTimerService service;

    public PopupButtonListener(TrainTimerService service, int actionType) {
        this.actionType = actionType;
        this.service = service;
    }

    @Override
    public final void onClick(View v) {
        switch (actionType) {
            case 0:
                Intent intent = new Intent(service.getApplicationContext(), AppActivity.class);
                // NEW_TASK is required because the activity is started from an application context
                // rather than from an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                service.getApplicationContext().startActivity(intent);
                break;
            // The activity is started before the popup is hidden, so the window is still visible
            // while the launch is requested.
            default:
                Intent i = new Intent(service.getApplicationContext(), AppActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                service.getApplicationContext().startActivity(i);
                service.hidePopupWindow();
        }
    }
}
