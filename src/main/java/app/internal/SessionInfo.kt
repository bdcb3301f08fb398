/*
 * Holds loosely typed fields that each constructor fills with different kinds of data, and each
 * method's casts assume one of those layouts. The first constructor makes a timed session with a
 * random UUID that saveToPreferences writes out. The okhttp3 address constructor stores a proxy
 * list that hasPendingRoutes checks. The name-and-source constructor stores a map used by
 * reserveIndex and assignIndex. A method used on an object from a different constructor can fail
 * its casts.
 */
package app.internal

import android.content.SharedPreferences
import android.preference.PreferenceManager
import java.net.Proxy
import java.net.URI
import java.util.UUID
import okhttp3.HttpUrl

class SessionInfo {
    val sessionStartTime: Any?
    var sessionEndTime: Any?
    var interruptionCount: Int = 0
    var sessionId: Any?
    var routeState: Any? = null
    var sourceApplicationInfo: Any? = null

    constructor(sessionStartTime: Long?, sessionEndTime: Long?) {
        this.sessionStartTime = sessionStartTime
        this.sessionEndTime = sessionEndTime
        this.sessionId = UUID.randomUUID()
    }

    // 第二个构造函数
    constructor(
        type: Class<*>?,
        spec: h.d_2?,
        name: String?,
        descriptor: String?,
        count: Int,
        firstItems: Array<o.d_2>?,
        secondItems: Array<o.d_2>?
    ) {
        // Arguments are stored in order as type, name, descriptor, count and the two item arrays.
        this.sessionStartTime = type
        this.sessionEndTime = name
        this.sessionId = descriptor
        this.interruptionCount = count
        this.routeState = firstItems
        this.sourceApplicationInfo = secondItems
    }

    constructor(address: okhttp3.a_2, routeDatabase: com.smaato.sdk.core.remoteconfig.global.e, call: okhttp3.j_2?) {
        this.sessionStartTime = address
        this.sessionEndTime = routeDatabase
        this.sessionId = g5.r_2.b
        // routeState keeps this first sessionId value, because sessionId is replaced by the proxy
        // list below.
        this.routeState = this.sessionId
        this.sourceApplicationInfo = ArrayList<Any?>()
        val url: HttpUrl = address.h
        val uri: URI = url.h()
        val list: List<*>
        // With no host, or with a null or empty selection from address.g, the list falls back to a
        // single NO_PROXY entry.
        if (uri.host == null) {
            list = W5.b.j(arrayOf(Proxy.NO_PROXY))
        } else {
            val proxiesOrNull: List<Proxy>? = address.g.select(uri)
            if (proxiesOrNull != null && !proxiesOrNull.isEmpty()) {
                list = W5.b.v(proxiesOrNull)
            } else {
                list = W5.b.j(arrayOf(Proxy.NO_PROXY))
            }
        }
        this.sessionId = list
        // interruptionCount starts at 0 and serves as the position that hasPendingRoutes compares
        // with the list size.
        this.interruptionCount = 0
    }

    constructor(name: String?, source: o.h_2, index: Int) {
        this.interruptionCount = -1
        this.sessionId = HashMap<String?, Int>()
        this.sessionEndTime = name
        this.sessionStartTime = source.a
        // The counter starts at index, so the first new key handed to reserveIndex or assignIndex
        // receives index.
        this.interruptionCount = index
        this.sourceApplicationInfo = source
        this.routeState = source.h
    }

    fun hasPendingRoutes(): Boolean {
        // Needs the proxy-list layout. It is true while the position is below the list size or the
        // sourceApplicationInfo list still holds items.
        return interruptionCount < (sessionId as List<*>).size || !(sourceApplicationInfo as ArrayList<*>).isEmpty()
    }

    fun reserveIndex(s: String?): Int {
        val map = sessionId as HashMap<String?, Int>
        // Each new key takes the current counter, which then advances by 2. Starting from 0, "a"
        // gets 0, "b" gets 2, and "a" again returns 0.
        if (map[s] == null) {
            map[s] = interruptionCount
            interruptionCount += 2
        }
        return map[s]!!
    }

    fun assignIndex(s: String?): Int {
        val map = sessionId as HashMap<String?, Int>
        if (map[s] == null) {
            // Like reserveIndex but steps by 1, so keys get consecutive numbers; a null key is
            // stored like any other.
            map[s] = interruptionCount++
        }
        return map[s]!!
    }

    fun saveToPreferences() {
        // 保存到SharedPreferences的逻辑
        val editor: SharedPreferences.Editor = PreferenceManager.getDefaultSharedPreferences(com.facebook.t.a()).edit()
        // A null start or end time is stored as 0. sessionId must be a UUID, as only the first
        // constructor sets it.
        val startTime = sessionStartTime as Long?
        editor.putLong("com.facebook.appevents.SessionInfo.sessionStartTime", startTime ?: 0L)
        val endTime = sessionEndTime as Long?
        editor.putLong("com.facebook.appevents.SessionInfo.sessionEndTime", endTime ?: 0L)
        editor.putInt("com.facebook.appevents.SessionInfo.interruptionCount", interruptionCount)
        editor.putString("com.facebook.appevents.SessionInfo.sessionId", (sessionId as UUID).toString())
        editor.apply()

        // Source info is written through a separate editor and skipped entirely when absent; each
        // apply writes to disk asynchronously.
        val sourceApplicationInfo = sourceApplicationInfo as H.n_2?
        if (sourceApplicationInfo != null) {
            val sourceEditor: SharedPreferences.Editor = PreferenceManager.getDefaultSharedPreferences(com.facebook.t.a()).edit()
            sourceEditor.putString("com.facebook.appevents.SourceApplicationInfo.callingApplicationPackage", sourceApplicationInfo.d as String?)
            sourceEditor.putBoolean("com.facebook.appevents.SourceApplicationInfo.openedByApplink", sourceApplicationInfo.c_3)
            sourceEditor.apply()
        }
    }

}
