// Stand-in for the route type of the engine's bundled OkHttp (org.cocos2dx.okhttp3).
package org.cocos2dx.okhttp3;

public final class Route {
}
