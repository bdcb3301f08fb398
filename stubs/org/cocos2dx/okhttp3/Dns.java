// Stand-in for the DNS interface of the engine's bundled OkHttp (org.cocos2dx.okhttp3).
package org.cocos2dx.okhttp3;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

public interface Dns {
    List<InetAddress> lookup(String hostname) throws UnknownHostException;
}
