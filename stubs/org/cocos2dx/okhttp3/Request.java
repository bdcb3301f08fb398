// Stand-in for the request type of the engine's bundled OkHttp (org.cocos2dx.okhttp3).
package org.cocos2dx.okhttp3;

public final class Request {
}
