/*
 * Runnable that performs one fixed step chosen by action: hiding the splash image, adding or
 * clearing window flags, or sending an event to the JavaScript side. No payload is carried, so
 * each event's argument is fixed in code.
 */
package app.jsbridge;

public final class UiTask implements Runnable
{
    public final int action;

    public UiTask(int action)
    {
        this.action = action;
    }

    @Override
    public void run()
    {
        switch (action)
        {
            case 0:
                // The splash view may already be null, in which case nothing happens.
                if (org.cocos2dx.javascript.AppActivity.sSplashBgImageView != null)
                {
                    org.cocos2dx.javascript.AppActivity.sSplashBgImageView.setVisibility(android.view.View.GONE);
                    return;
                }
                return;
            case 1:
                // Cases 1 and 2 apply the same flag mask to the activity window, so running 2
                // after 1 undoes it.
                org.cocos2dx.javascript.AppActivity.sCocos2dxActivity.getWindow().addFlags(67110912);
                return;
            case 2:
                org.cocos2dx.javascript.AppActivity.sCocos2dxActivity.getWindow().clearFlags(67110912);
                return;

            case 3:
                // onPurchasesCancel
                org.cocos2dx.javascript.utils.UtilsWrapper.InfoToJs("onPurchasesCancel", "");
                return;

            case 4:
                // onRequestPermissionsDenied;
                org.cocos2dx.javascript.focussdk.queryusage.QueryUsageWrapper.InfoToJs("onRequestPermissionsDenied", android.Manifest.permission.PACKAGE_USAGE_STATS);
                return;

            case 5:

                // actionScreenOnPause
                org.cocos2dx.javascript.focussdk.queryusage.QueryUsageWrapper.InfoToJs("actionScreenOnPause", "");
                return;

            case 6:
                // onReturnFromOtherApp
                org.cocos2dx.javascript.focussdk.queryusage.QueryUsageWrapper.InfoToJs("onReturnFromOtherApp", "");
                return;

            case 7:
                // onWindowFocusChanged true
                org.cocos2dx.javascript.utils.UtilsWrapper.InfoToJs("onWindowFocusChanged", "true");
                return;
            // Every action other than 0 to 7, negatives included, reports focus as lost.
            default:
                // onWindowFocusChanged false
                org.cocos2dx.javascript.utils.UtilsWrapper.InfoToJs("onWindowFocusChanged", "false");
                return;

        }
    }
}
