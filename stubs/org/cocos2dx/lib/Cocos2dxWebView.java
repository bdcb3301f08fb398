// Stand-in for the Cocos2d-x engine's web view: a plain WebView, made with its engine id.
package org.cocos2dx.lib;

import android.content.Context;
import android.webkit.WebView;

public class Cocos2dxWebView extends WebView {
    public Cocos2dxWebView(Context context, int viewTag) {
        super(context);
    }
}
