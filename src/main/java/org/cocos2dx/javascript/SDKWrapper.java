package org.cocos2dx.javascript;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

/**
 * Hands the activity's lifecycle on to the SDK plugins of the project. This project registers no
 * plugins (each SDK has its own wrapper, set up by AppActivity), so it only keeps the context and the
 * GL view, and the lifecycle calls have nobody to reach.
 */
public class SDKWrapper {
    private static final SDKWrapper INSTANCE = new SDKWrapper();
    private Context context;
    private Cocos2dxGLSurfaceView glSurfaceView;

    public static SDKWrapper getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context;
    }

    public void setGLSurfaceView(Cocos2dxGLSurfaceView view, Context context) {
        this.glSurfaceView = view;
        this.context = context;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onBackPressed() {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onRestart() {
    }

    public void onStop() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onNewIntent(Intent intent) {
    }
}
