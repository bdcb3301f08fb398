/*
 * Runnable that delivers one string payload to the JavaScript side under an event name chosen by
 * kind. Kinds 0 to 2 go through UtilsWrapper, while kind 3 and any other value go through
 * QueryUsageWrapper.
 */
package app.jsbridge;

public final class JsMessageTask implements Runnable
{
    public final int kind;

    public final String payload;

    /**
     * Parameters are (payload, kind), the reverse of the field order.
     */
    public JsMessageTask(String payload, int kind)
    {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public void run()
    {
        switch (kind)
        {
            case 0:
                org.cocos2dx.javascript.utils.UtilsWrapper.InfoToJs("onOpenUrl", payload);
                return;

            case 1:

                org.cocos2dx.javascript.utils.UtilsWrapper.InfoToJs("queryProductPriceSuccess", payload);
                return;

            case 2:

                // onPurchasesSuccess

                org.cocos2dx.javascript.utils.UtilsWrapper.InfoToJs("onPurchasesSuccess", payload);
                return;

            case 3:
                // onMessageReceived;
                org.cocos2dx.javascript.focussdk.queryusage.QueryUsageWrapper.InfoToJs("onMessageReceived", payload);
                return;

            // Every kind outside 0 to 3, such as the 4 used for token delivery, lands here as
            // onTokenReceived.
            default:
                // onTokenReceived;
                org.cocos2dx.javascript.focussdk.queryusage.QueryUsageWrapper.InfoToJs("onTokenReceived", payload);
                return;
        }
    }
}
