// Stand-in for the authenticator interface of the engine's bundled OkHttp (org.cocos2dx.okhttp3).
package org.cocos2dx.okhttp3;

import java.io.IOException;

public interface Authenticator {
    Request authenticate(Route route, Response response) throws IOException;
}
