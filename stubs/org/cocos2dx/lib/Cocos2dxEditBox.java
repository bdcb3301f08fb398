// Stand-in for the Cocos2d-x engine's edit box: the current box and its text field.
package org.cocos2dx.lib;

import android.widget.EditText;
import android.widget.FrameLayout;

public class Cocos2dxEditBox {
    public static Cocos2dxEditBox sThis;
    public final EditText mEditText;

    public Cocos2dxEditBox(Cocos2dxActivity activity, FrameLayout layout) {
        mEditText = new EditText(activity);
    }
}
