// Stand-in for the Cocos2d-x engine's web view registry: the engine activity and layout and the
// web views by id.
package org.cocos2dx.lib;

import android.util.SparseArray;
import android.widget.FrameLayout;

public class Cocos2dxWebViewHelper {
    public static Cocos2dxActivity sCocos2dxActivity;
    public static FrameLayout sLayout;
    public static SparseArray<Cocos2dxWebView> webViews = new SparseArray<>();
}
