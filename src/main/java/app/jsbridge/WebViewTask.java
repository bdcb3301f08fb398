/*
 * Runnable that carries an int value and an action code and applies one step to the engine's edit
 * box, to the web view registry, or to the purchase-failure event. For web view actions, value is
 * the id keying Cocos2dxWebViewHelper.webViews. A view must be created with action 7 before the
 * other actions can find it. For the edit box, value is a height or a line count, and for action 0
 * it is a failure code.
 */
package app.jsbridge;

import android.webkit.WebView;
import android.widget.FrameLayout;

import org.cocos2dx.lib.Cocos2dxWebView;

public final class WebViewTask implements Runnable
{
    public final int action;

    public final int value;

    /**
     * The argument order is (value, action), the reverse of the field order.
     */
    public WebViewTask(int value, int action)
    {
        this.action = action;
        this.value = value;
    }

    @Override
    public void run()
    {
        switch (action)
        {
            case 0:
                // onPurchasesFail
                org.cocos2dx.javascript.utils.UtilsWrapper.InfoToJs("onPurchasesFail", "" + value);
                return;

            case 1:
                org.cocos2dx.lib.Cocos2dxEditBox.sThis.mEditText.setMaxHeight(value);
                return;
            case 2:
                // The input type is set to a fixed value before the line limit is applied.
                org.cocos2dx.lib.Cocos2dxEditBox.sThis.mEditText.setInputType(131073);
                org.cocos2dx.lib.Cocos2dxEditBox.sThis.mEditText.setMaxLines(value);
                return;
            case 3:
                WebView webView = org.cocos2dx.lib.Cocos2dxWebViewHelper.webViews.get(value);
                // An unknown id finds no view and the action is skipped; the same holds for
                // actions 4 to 6.
                if (webView != null)
                {
                    webView.stopLoading();
                    return;
                }
                return;
            case 4:
                WebView webView1 = org.cocos2dx.lib.Cocos2dxWebViewHelper.webViews.get(value);
                if (webView1 != null)
                {
                    webView1.reload();
                    return;
                }
                return;
            case 5:
                WebView webView2 = org.cocos2dx.lib.Cocos2dxWebViewHelper.webViews.get(value);
                if (webView2 != null)
                {
                    webView2.goBack();
                    return;
                }
                return;
            case 6:
                WebView webView3 = org.cocos2dx.lib.Cocos2dxWebViewHelper.webViews.get(value);
                if (webView3 != null)
                {
                    webView3.goForward();
                    return;
                }
                return;
            case 7:
                // The new view takes value as its id, is added to the shared layout with
                // wrap-content size, and is then registered under that id.
                Cocos2dxWebView webView4 = new Cocos2dxWebView(org.cocos2dx.lib.Cocos2dxWebViewHelper.sCocos2dxActivity, value);
                FrameLayout.LayoutParams lParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                org.cocos2dx.lib.Cocos2dxWebViewHelper.sLayout.addView(webView4, lParams);
                org.cocos2dx.lib.Cocos2dxWebViewHelper.webViews.put(value, webView4);
                return;

            default:
                // Any action above 7 removes the view: it leaves the registry and the layout
                // before destroy is called, so a later lookup by id cannot return the destroyed
                // view.
                WebView webView5 = org.cocos2dx.lib.Cocos2dxWebViewHelper.webViews.get(value);
                if (webView5 != null)
                {
                    org.cocos2dx.lib.Cocos2dxWebViewHelper.webViews.remove(value);
                    org.cocos2dx.lib.Cocos2dxWebViewHelper.sLayout.removeView(webView5);
                    webView5.destroy();
                    return;
                }
                return;

        }
    }
}
