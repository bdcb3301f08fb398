/*
 * Packs a payload and an integer id into one Runnable so many unrelated deferred actions share a
 * class. run() selects the action by id, casts payload to the type that action needs and calls
 * into it; a payload of the wrong type throws ClassCastException. Ids 3 and 21 share
 * CrashShieldRegistry state and skip their call once its class is recorded. Id 24 coordinates with
 * other threads through the payload's lock and condition.
 */
package app.tasks

import R.CrashShieldRegistry

import N0.f0_2

import android.content.Intent
import android.content.SharedPreferences
import android.util.Log

import androidx.core.view.children
import androidx.lifecycle.ProcessLifecycleOwner

import com.applovin.adview.AppLovinFullscreenActivity
import com.applovin.communicator.AppLovinCommunicatorMessage
import com.applovin.impl.communicator.MessagingServiceImpl
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.applovin.mediation.nativeAds.adPlacer.MaxAdPlacer
import com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector
import com.google.protobuf.e0_2
import com.ogury.ad.internal.d1_2
import com.ogury.ad.internal.e5_2
import com.smaato.sdk.core.appbgdetection.AppBackgroundAwareHandler
import com.smaato.sdk.core.util.Objects
import com.smaato.sdk.video.vast.model.VastBeaconEvent
import com.smaato.sdk.video.vast.vastplayer.VastVideoPlayer
import com.smaato.sdk.video.vast.widget.element.VastElementPresenterImpl
import com.smaato.sdk.video.vast.widget.element.VastElementView

import java.util.ArrayDeque
import java.util.PriorityQueue

/**
 * taskId selects the action in run() and payload is the single argument that action receives;
 * neither is checked at construction, so a mismatch surfaces only when run() executes.
 */
class DeferredTask(val payload: Any?, val taskId: Int): Runnable {

    /**
     * Builds task 26 with the intent as payload; a null intent reaches run() and fails the
     * non-null Intent cast there.
     */
    constructor(messaging: com.google.firebase.messaging.j_2?, intent: Intent?) : this(payload = intent, taskId = 0x1A) // 26

    override fun run() {
        when(taskId) {
            0x00 -> { // 0
                // Fires the viewable-impression beacon before the listener step; the nullable cast
                // lets a null from c.get() through to onNotNull.
                payload as com.smaato.sdk.video.vast.vastplayer.a_2
                payload.c(VastBeaconEvent.SMAATO_VIEWABLE_IMPRESSION)
                Objects.onNotNull(payload.c.get() as VastVideoPlayer.EventListener?, DeferredConsumer(3))
            }
            0x01 -> { // 1
                d1_2.a(payload as d1_2)
            }
            0x02 -> { // 2
                payload as e5_2
                e5_2.a(payload)
            }
            0x03 -> { // 3
                payload as U.h_2
                // The key is the class object, not the payload, so one recorded failure skips this
                // call for every later payload; a throw is caught here and never escapes run().
                if (!CrashShieldRegistry.isShielded(U.h_2::class.java)) {
                    try {
                        payload.a()
                    } catch (exception: Throwable) {
                        CrashShieldRegistry.markCrashed(U.h_2::class.java, exception)
                    }
                }
            }
            0x04 -> { // 4
                payload as VastElementPresenterImpl
                VastElementPresenterImpl.c(payload)
            }
            0x05 -> { // 5
                payload as VastElementView
                VastElementView.e(payload)
            }
            0x06 -> { // 6
                payload as V2.a_2
                payload.e = false
                Objects.onNotNull(payload.view, B2.b(payload.b, 25))
            }
            0x07 -> { // 7
                payload as W3.r_2
                // Children are visited before removeAllViews, which would otherwise leave nothing
                // to pass to f0_2.q; q.k() is read again for each child.
                payload.children.forEach {
                    f0_2.q(payload.q.k(), it)
                }
                payload.removeAllViews()
            }
            0x08 -> { // 8
                payload as W3.H_2
                // a non-empty list ends in the thrown error
                val iterator = (payload.b_4.b as List<*>).iterator()
                if (iterator.hasNext()) {
                    throw e0_2.g(iterator)
                }
                // Reached only with an empty list, so l stays set whenever the throw happens.
                payload.l = false
            }
            0x09 -> { // 9
                payload as M0.l_2
                // b runs only when a is set, but a is cleared either way, so a second run of the
                // same payload does nothing.
                if (payload.a) {
                    payload.b(payload.b as W3.r_2, true)
                }
                payload.a = false
            }
            0x0A -> { // 10
                AppBackgroundAwareHandler.c(payload as AppBackgroundAwareHandler)
            }
            0x0B -> { // 11
                ProcessLifecycleOwner.a(payload as ProcessLifecycleOwner)
            }
            0x0C -> { // 12
                AppLovinFullscreenActivity.a(payload as AppLovinFullscreenActivity)
            }
            0x0D -> { // 13
                com.applovin.exoplayer2.ui.b.b(payload as com.applovin.exoplayer2.ui.b)
            }
            0x0E -> { // 14
                MessagingServiceImpl.c(payload as AppLovinCommunicatorMessage)
            }
            0x0F -> { // 15
                com.applovin.impl.sdk.b.a(payload as com.applovin.impl.sdk.b)
            }
            0x10 -> { // 16
                com.applovin.impl.sdk.f.a(payload as com.applovin.impl.sdk.f)
            }
            0x11 -> { // 17
                com.applovin.impl.sdk.k_2.b(payload as com.applovin.impl.sdk.k_2)
            }
            0x12 -> { // 18
                MaxNativeAdView.c(payload as MaxNativeAdView)
            }
            0x13 -> { // 19
                MaxAdPlacer.c(payload as MaxAdPlacer)
            }
            0x14 -> { // 20
                (payload as com.facebook.f).a()
            }
            0x15 -> { // 21
                payload as com.facebook.appevents.p_2
                // Same guard as id 3, keyed on i_2's class while the payload is a p_2.
                if (!CrashShieldRegistry.isShielded(com.facebook.appevents.i_2::class.java)) {
                    try {
                        com.facebook.appevents.i_2.d(payload)
                    } catch (exception: Throwable) {
                        CrashShieldRegistry.markCrashed(com.facebook.appevents.i_2::class.java, exception)
                    }
                }
            }
            0x16 -> { // 22
                com.facebook.internal.q.g(payload as com.facebook.internal.q)
            }
            0x17 -> { // 23
                payload as com.facebook.internal.t
                payload.a.f(com.facebook.internal.u.b(payload.b))
            }
            0x18 -> { // 24
                // trims the cache directory to at most 1048576 bytes and 1024 files, oldest first
                payload as com.facebook.internal.E_2
                val condition = payload.e
                val lock = payload.d
                // c is cleared under the payload's lock before trimming starts, so other threads
                // reading it under that lock see the new value.
                lock.lock()
                try {
                    payload.c = false
                } finally {
                    lock.unlock()
                }

                try {
                    H0.d_2.G(com.facebook.F_2.CACHE, "E", "trim started")
                    // Every listed file goes into the queue and its length and count are totalled,
                    // so the loop below can pop entries until both limits hold.
                    val queue = PriorityQueue<com.facebook.internal.D_2>()
                    var size = 0L
                    var count = 0L
                    val files = payload.b.listFiles(com.facebook.internal.k_2.b)
                    if (files != null) {
                        for (file in files) {
                            val modified = com.facebook.internal.D_2(file)
                            queue.add(modified)
                            H0.d_2.G(
                                com.facebook.F_2.CACHE,
                                "E",
                                "  trim considering time=" + modified.c + " name=" + file.name
                            )
                            size += file.length()
                            count += 1
                        }
                    }
                    // Example: 1100 files totalling 500000 bytes exceed only the count limit, so
                    // 76 entries are removed and count ends at 1024; size drops by each removed
                    // file's length as read before delete.
                    while (size > 1048576 || count > 1024) {
                        val file = queue.remove().b
                        H0.d_2.G(com.facebook.F_2.CACHE, "E", file.name + "  trim removing ")
                        size -= file.length()
                        count -= 1
                        file.delete()
                    }
                } finally {
                    // signalAll must be called while holding the lock, and sitting in finally it
                    // wakes waiters even when listing or deleting throws.
                    lock.lock()
                    try {
                        condition.signalAll()
                    } finally {
                        lock.unlock()
                    }
                }
            }
            0x19 -> { // 25
                DefaultAnalyticsCollector.h0(payload as DefaultAnalyticsCollector)
            }
            0x1A -> { // 26
                com.google.firebase.messaging.j_2.a(payload as Intent)
            }
            0x1B -> { // 27
                payload as S4.h_2
                // Locking the deque keeps its contents fixed while they are joined; each element
                // is followed by d, so [a, b] with separator , becomes a,b, with a trailing
                // separator.
                synchronized(payload.f as ArrayDeque<*>) {
                    (payload.b as SharedPreferences).edit().putString(
                        payload.c as String,
                        StringBuilder().let {
                            for (str in payload.f as ArrayDeque<*>) {
                                it.append(str as String)
                                it.append(payload.d as String)
                            }
                            it
                        }.toString()
                    ).commit()
                }
            }
            0x1C -> { // 28
                payload as com.google.firebase.messaging.B_2
                Log.w(
                    "FirebaseMessaging",
                    "Service took too long to process intent: ${payload.a.action} finishing."
                )
                // trySetResult completes the task with null, or does nothing if it is already
                // complete.
                payload.b.trySetResult(null)
            }
            else -> {
                // Any id outside 0 to 28, negative ones included, lands here.
                com.monetization.ads.mediation.banner.e.b(payload as com.monetization.ads.mediation.banner.d_2)
            }
        }
    }
}
