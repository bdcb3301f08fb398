/*
 * Bundles several unrelated jobs behind four untyped fields, and the constructor chosen decides
 * what each field holds and which methods fit: transition-record lists for beginTransitions, a
 * Firebase messaging auto-init resolver, a Facebook access-token broadcast registration, a
 * size-limited key map behind atomic references, or a disk cache entry editor. Methods cast the
 * fields back to the types their own constructor stored, so calling one on an instance built by
 * another constructor throws ClassCastException. In the editor role, newSink hands out sinks on
 * the entry's dirty files, then commit or abort finishes the edit once through the cache. Every
 * editor step except detach synchronizes on the cache object.
 */
package messaging

import eventbus.EventBus

import events.Subscriber

import views.RootView

import transitions.TransitionEndListener
import transitions.TransitionRecord
import transitions.VisibilityChange

import collections.CollectionHelpers

import diskcache.CacheEntry
import diskcache.DiskCache
import diskcache.GuardedSink

import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.view.View
import android.view.ViewGroup

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet

import com.facebook.FacebookSdk
import com.facebook.login.widget.LoginButton
import com.google.firebase.messaging.FirebaseMessaging

import java.io.FileNotFoundException
import java.util.concurrent.atomic.AtomicMarkableReference
import java.util.concurrent.atomic.AtomicReference

import okio.Sink
import okio.blackholeSink
import okio.sink

import metadata.MetadataStore

class DeferredTransition{

    /**
     * Holds the queued transition records, the resolved auto-init flag, the LocalBroadcastManager,
     * an AtomicReference or the written-file flags, depending on the constructor.
     */
    @JvmField
    var pending: Any? = null
    /**
     * One-shot flag, set once auto-init is resolved, once the receiver is registered, or once the
     * edit is committed or aborted; the metadata constructor stores useLargeLimit in it instead.
     */
    @JvmField
    var closed: Boolean = false
    /**
     * Holds the root view, the event subscriber, the broadcast receiver, the markable key-map
     * reference or the cache entry, depending on the constructor.
     */
    @JvmField
    val owner : Any
    /**
     * Holds the running transition records, the messaging instance, the login button, the metadata
     * store or the disk cache, whose monitor the editor methods synchronize on.
     */
    @JvmField
    val lock : Any

    /**
     * Both lists start empty: pending collects queued records and lock the running ones, and
     * beginTransitions moves the first into the second.
     */
    constructor(rootView : RootView) {

        this.owner = rootView
        this.pending = ArrayList<TransitionRecord>()
        this.lock = ArrayList<TransitionRecord>()
    }

    /**
     * Resolves lazily on the first read; when no explicit flag is stored, the result falls back to
     * isDataCollectionEnabled().
     */
    @get:Synchronized
    val isAutoInitEnabled: Boolean
        get() {
            resolveAutoInit()
            return (this.pending as Boolean?)
                ?: (lock as FirebaseMessaging).a.isDataCollectionEnabled()
        }

    /**
     * The body runs only once: after closed is set, later calls keep the first result even if the
     * preferences change afterwards.
     */
    @Synchronized
    fun resolveAutoInit() {

        if (closed) {
            return
        }
        pending = readAutoInitFlag()
        // A handler is subscribed on the default executor only when no explicit flag exists; owner
        // must then be an EventBus, not just a Subscriber.
        if( pending == null ){

            val handler = com.google.android.exoplayer2.metadata.id3.a_2(13)
            val bus = owner as EventBus
            bus.subscribe(bus.defaultExecutor, handler)
        }
        closed = true
    }

    /** Lee un flag de auto-init desde manifest o desde SharedPreferences.  */
    fun readAutoInitFlag(): Boolean? {

        val app = (lock as FirebaseMessaging).a
        app.ensureNotDeleted()
        val applicationContext = app.applicationContext
        val sharedPreferences =
            applicationContext.getSharedPreferences("com.google.firebase.messaging", Context.MODE_PRIVATE)
        // Preferences win over manifest metadata. contains() is checked first because getBoolean's
        // false default could not tell an unset key from false.
        if (sharedPreferences.contains("auto_init")) {
            return sharedPreferences.getBoolean("auto_init", false)
        }
        try {
            val packageManager = applicationContext.packageManager
            if (packageManager != null) {
                val applicationInfo =
                    packageManager.getApplicationInfo(
                        applicationContext.packageName, PackageManager.GET_META_DATA
                    )
                if (applicationInfo != null && applicationInfo.metaData != null && applicationInfo.metaData.containsKey(
                        "firebase_messaging_auto_init_enabled"
                    )
                ) {
                    return applicationInfo.metaData.getBoolean("firebase_messaging_auto_init_enabled")
                }
            }
        } catch (e: PackageManager.NameNotFoundException) {

        }
        // Null means neither source sets the flag, which also covers the case where the package
        // lookup throws NameNotFoundException.
        return null
    }

    /**
     * pending stays null and closed stays false until resolveAutoInit first runs.
     */
    constructor(messaging : FirebaseMessaging, subscriber : Subscriber) {

        this.lock = messaging
        owner = subscriber
    }

    constructor(button : LoginButton) {

        this.lock = button
        com.facebook.internal.k_2.i()
        owner = com.facebook.internal.e(this, 1)
        val broadcastManager: LocalBroadcastManager =
            LocalBroadcastManager.getInstance(FacebookSdk.getApplicationContext())
        pending = broadcastManager
        // closed is still false at this point, so registration happens once, during construction.
        if (!closed) {
            val filter = IntentFilter()
            filter.addAction("com.facebook.sdk.ACTION_CURRENT_ACCESS_TOKEN_CHANGED")
            broadcastManager.registerReceiver(owner as BroadcastReceiver, filter)
            closed = true
        }
    }

    constructor(store : MetadataStore, useLargeLimit : Boolean) {

        this.lock = store
        pending = AtomicReference<Any?>(null)
        closed = useLargeLimit
        // The key map is capped at 8192 entries when useLargeLimit is true, otherwise at 1024; the
        // markable reference starts unmarked.
        val keys = SizeLimitedMap(if (useLargeLimit) 8192 else 1024)
        owner = AtomicMarkableReference(keys, false)
    }

    /**
     * A readable entry gets no flags array, so newSink skips the marking step for it.
     */
    constructor(cache : DiskCache, entry : CacheEntry) {

        this.lock = cache
        owner = entry
        // Marks which of the entry's files have been opened for writing.
        pending = if (entry.readable) null else BooleanArray(2)
    }


    /**
     * check throws IllegalStateException if this editor is already closed, so a second abort or
     * commit fails. A stale editor, one that is no longer the entry's current editor, is only
     * closed; completeEdit runs just for the current editor.
     */
    fun abort() {

        synchronized(lock as DiskCache) {
            check(!closed)
            if ((owner as CacheEntry).currentEditor == this) {
                (lock as DiskCache)
                    .completeEdit(this, false)
            }
            closed = true
        }
    }

    /**
     * Follows the same rules as abort, but tells completeEdit that the edit succeeded.
     */
    fun commit() {

        synchronized(lock as DiskCache) {
            check(!closed)
            if ((owner as CacheEntry).currentEditor == this) {
                (lock as DiskCache)
                    .completeEdit(this, true)
            }
            closed = true
        }
    }

    /**
     * Not synchronized itself; the sinks' callbacks call it while holding the cache lock. When the
     * cache completes on detach, the edit ends as failed right away without setting closed;
     * otherwise the entry is only marked detached. A stale editor does nothing.
     */
    fun detach() {

        val entry = owner as CacheEntry
        if (entry.currentEditor == this) {
            val cache = lock as DiskCache
            if (cache.completesOnDetach) {
                cache.completeEdit(this, false)
                return
            }
            entry.detached = true
        }
    }

    /**
     * index picks one of the entry's dirty files; for a non-readable entry it must also be 0 or 1,
     * the bounds of the flags array.
     */
    fun newSink( index : Int ) : Sink
    {

        synchronized(lock as DiskCache
        ) {

            check(!this.closed)

            // A stale editor gets a blackhole sink instead of a sink on the entry's file.
            if ((owner as CacheEntry).currentEditor != this) {
                return blackholeSink()
            }

            // Records that this file index was opened for writing.
            if (!(owner as CacheEntry).readable) {

                (pending as BooleanArray?)!![index] = true
            }

            var file = (owner as CacheEntry).dirtyFiles[index]

            var sink: Sink
            // On FileNotFoundException the parent directories are created and the open is retried
            // once.
            try {

                sink = file.sink()

            } catch (e: FileNotFoundException) {


                file.parentFile!!.mkdirs()

                return try {
                    // Both wrapped sinks get the same callback, which runs detach() under the
                    // cache lock.
                    GuardedSink(file.sink()) { synchronized(lock as DiskCache) { detach() } }

                } catch (e2: FileNotFoundException) {

                    // The cache file cannot be written.
                    blackholeSink()
                }
            }

            return GuardedSink(sink) { synchronized(lock as DiskCache) { detach() } }
        }
    }

    /**
     * When endRunning is true, transitions already running under root are stopped first.
     * beginDelayedTransition is called before the visibilities change, so the set captures the old
     * state and animates to the new one; swapping these steps would apply the changes without
     * animation.
     */
    fun beginTransitions(root : ViewGroup, endRunning : Boolean) {

        val running = lock as ArrayList<TransitionRecord>
        val queued = pending as ArrayList<TransitionRecord>
        if (endRunning) {
            TransitionManager.endTransitions(root)
        }
        val transitionSet = TransitionSet()
        for (record in queued) {
            transitionSet.addTransition(record.transition)
        }
        transitionSet.addListener(TransitionEndListener(transitionSet, this))
        TransitionManager.beginDelayedTransition(root, transitionSet)
        for (record in queued) {
            // Changes apply in list order, so the last one decides the visibility. Each change is
            // also kept in appliedChanges, while pendingChanges is left as it is.
            for (change in record.pendingChanges) {
                record.view.visibility = change.visibility
                record.appliedChanges.add(change)
            }
        }
        // The running list is replaced, not extended: earlier running records are dropped, and
        // queued is emptied for the next batch.
        running.clear()
        running.addAll(queued)
        queued.clear()
    }

    companion object {

        const val INITIAL_STATE = 0

        /**
         * For each record on the given view, takes its last applied change and skips records with
         * none. Example: two records on the view with applied changes [A, B] and [] give [B].
         */
        @JvmStatic
        fun collectLastChanges(records : ArrayList<TransitionRecord>, view : View): ArrayList<VisibilityChange> {

            val changes = ArrayList<VisibilityChange>()
            for (record in records) {
                val change: VisibilityChange? =
                    if (record.view == view) CollectionHelpers.lastOrNull(record.appliedChanges) else null
                if (change != null) {
                    changes.add(change)
                }
            }
            return changes
        }
    }
}
