// Stand-in for the response type of the engine's bundled OkHttp (org.cocos2dx.okhttp3).
package org.cocos2dx.okhttp3;

public final class Response {
}
