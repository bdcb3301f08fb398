/*
 * Packs several unrelated roles into one class. Each constructor sets kind and fills the four
 * untyped slots with the state that role needs, and each method casts those slots back to the
 * types its own constructor stored. A method therefore works only on an instance of the matching
 * kind; on any other kind it fails at the first cast. The roles include a view pool keyed by tag,
 * a rounded-rectangle indicator drawer, two variable callbacks, an SVG image loader, and an HTTP
 * call dispatcher in which finishing a call frees a slot and promoteCalls then starts waiting
 * calls. A serial task queue chains each new task after the previous one.
 */
package com.google.firebase.messaging

import background.WorkerTask
import backends.BackendRegistry
import binding.ValueUpdater
import binding.VariableCallbacks
import binding.VariableSource
import calls.AsyncHttpCall
import continuations.ResultContinuation
import core.AppInstance
import coroutines.CoroutineBuilders
import decoding.SvgDecoder
import divview.BindingContext
import errors.ErrorCollector
import evaluation.Evaluator
import expressions.ExpressionResolver
import functions.FunctionProvider
import images.ImageCallback
import images.ImageLoader
import images.LoadHandle
import indicators.ShapeDrawer
import inject.Factory
import installations.InstallationsApi
import model.SelectDiv
import model.StateDiv
import profiling.SessionProfiler
import providers.InstanceProvider
import refs.EmptyLoadHandle
import remoteconfig.ConfigCache
import remoteconfig.ConfigFetcher
import remoteconfig.ConfigMetadata
import remoteconfig.RealtimeClient
import report.OperatingSystemInfo
import scheduling.EventScheduler
import scheduling.WorkScheduler
import scopes.Scope
import shapes.IndicatorParams
import shapes.RoundedRectShape
import shapes.RoundedRectSize
import sizes.ItemSize
import state.StatePath
import storage.EventStore
import svg.PictureCache
import svgload.BytesLoadHandle
import svgload.SvgLoadTask
import util.HttpUtil
import util.NamedThreadFactory
import viewpool.PoolChannel
import viewpool.PoolProfiler
import viewpool.ViewCreator
import viewpool.ViewFactory
import viewpool.ViewPool
import widgets.SelectView
import workers.SchedulerProvider

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.PictureDrawable
import android.util.Log
import android.view.View
import android.view.ViewGroup

import androidx.collection.ArrayMap

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.yandex.div.core.view2.divs.widgets.DivStateLayout

import java.io.InterruptedIOException
import java.util.ArrayDeque
import java.util.ArrayList
import java.util.LinkedHashSet
import java.util.NoSuchElementException
import java.util.concurrent.Callable
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

class p_2 : ViewPool, ShapeDrawer, VariableCallbacks, ImageLoader, Factory {

    // Selects which of the roles below this instance plays; the four slots hold that role's state.
    @JvmField
    val kind: Int

    /**
     * Every access casts the slot to the type for the current kind, so reading a slot that another
     * kind filled fails with a cast exception instead of returning a wrong value.
     */
    @JvmField
    var primary: Any? = null
    @JvmField
    var secondary: Any? = null
    @JvmField
    var tertiary: Any? = null
    @JvmField
    var quaternary: Any? = null

    /**
     * Sets only kind and ignores flag, so all four slots stay null until a caller assigns them.
     */
    constructor(id: Int, flag: Boolean) {
        this.kind = id
    }

    constructor(id: Int) {
        this.kind = id
        when (id) {
            // Image-loader kind: primary holds the HTTP client used by loadImage, secondary the
            // coroutine scope its load tasks run in, tertiary an SvgDecoder and quaternary the
            // PictureCache that loadImage checks before any network work.
            9 -> {
                val provideHttpClient = okhttp3.x_2()
                this.primary = okhttp3.y(provideHttpClient)
                this.secondary = CoroutineBuilders.createScope()
                this.tertiary = SvgDecoder()
                this.quaternary = PictureCache(1)
            }
            // Dispatcher kind: quaternary is the deque of calls waiting to run and secondary the
            // deque of running async calls. primary stays null until promoteCalls first needs an
            // executor.
            13 -> {
                this.quaternary = ArrayDeque<AsyncHttpCall>()
                this.secondary = ArrayDeque<AsyncHttpCall>()
                this.tertiary = ArrayDeque<Any?>()
            }
            else -> {
                // Any other id, including the 0 used by getInstance, leaves the first three slots
                // null and only gives quaternary an empty deque.
                this.primary = null
                this.secondary = null
                this.tertiary = null
                this.quaternary = ArrayDeque<Any?>()
            }
        }
    }

    /**
     * Stores the four values as given, for kinds whose state is built by the caller, such as the
     * four providers read by get or the fields read by buildDeviceInfo.
     */
    constructor(primary: Any?, secondary: Any?, tertiary: Any?, quaternary: Any?, id: Int) {
        this.kind = id
        this.primary = primary
        this.secondary = secondary
        this.tertiary = tertiary
        this.quaternary = quaternary
    }

    constructor(variableSource: VariableSource, evaluator: Evaluator, functionProvider: FunctionProvider, arrayAlgorithms: com.smaato.sdk.core.remoteconfig.publisher.d_2) {
        this.kind = 14
        this.primary = variableSource
        this.secondary = evaluator
        this.tertiary = functionProvider
        this.quaternary = arrayAlgorithms
    }

    /**
     * Indicator-drawer kind: a fill paint, a stroke-style paint and one RectF that drawIndicator
     * overwrites on each call, so drawing allocates no new rectangle.
     */
    constructor(painter: IndicatorParams) {
        this.kind = 2
        this.primary = painter
        this.secondary = Paint()
        this.tertiary = Paint().apply { style = Paint.Style.STROKE }
        this.quaternary = RectF()
    }

    /**
     * View-pool kind: the ArrayMap maps each tag to its PoolChannel and also serves as the lock
     * for register, setFactoryPriority and createView.
     */
    constructor(poolProfiler: PoolProfiler, sessionProfiler: SessionProfiler, viewCreator: ViewCreator) {
        this.kind = 1
        this.primary = poolProfiler
        this.secondary = sessionProfiler
        this.tertiary = viewCreator
        this.quaternary = ArrayMap<String, PoolChannel>()
    }

    constructor(executor: ExecutorService) {
        this.kind = 4
        // The chain starts from an already completed task, so the first enqueueTask or
        // enqueueTaskWithTask can run at once. tertiary is the lock object guarding swaps of this
        // tail.
        this.secondary = Tasks.forResult(null)
        this.tertiary = Any()
        this.quaternary = ThreadLocal<Boolean>()
        this.primary = executor
        // The executor is stored before this work is submitted, because the WorkerTask receives
        // this instance.
        executor.execute(WorkerTask(this, 1))
    }

    constructor(app: AppInstance, installations: InstallationsApi, fetcher: ConfigFetcher, cache: ConfigCache, context: Context, metadata: ConfigMetadata, scheduledExecutor: ScheduledExecutorService) {
        this.kind = 12
        this.primary = LinkedHashSet<Any>()
        // The set just stored in primary is passed to RealtimeClient, so both hold the same set
        // object.
        this.secondary = RealtimeClient(app, installations, fetcher, cache, context, primary as LinkedHashSet<Any>, metadata, scheduledExecutor)
        this.tertiary = context
        this.quaternary = scheduledExecutor
    }

    /**
     * State for this kind: the context, the view and the container that holds it. quaternary is
     * left null.
     */
    constructor(context: Context, container: ViewGroup, view: View) {
        this.kind = 3
        this.primary = context
        this.secondary = view
        this.tertiary = container
    }

    /**
     * Kind 7 shows the text of the select option whose evaluated value equals the new value, and
     * every other kind switches a state layout to the new state id.
     */
    override fun applyValue(value: Any?) {
        when (this.kind) {
            7 -> {
                val selectedValue = value as String?
                val errorCollector = (this.tertiary as ErrorCollector)
                val resolver = (this.quaternary as ExpressionResolver)
                val options = (this.primary as SelectDiv).options.asSequence()
                // The sequence is lazy, so options are evaluated only as far as the iterator below
                // advances, and that is at most two matches.
                val matches = options.filter { option -> option.value.evaluate(resolver) == selectedValue }
                val matchIterator = matches.iterator()
                val textView = (this.secondary as SelectView)
                // A second match is only reported, and the first one's text (or its value when it
                // has no text) is still shown. With no match, the error is reported and the view
                // shows an empty string.
                val text: CharSequence = if (matchIterator.hasNext()) {
                    val next = matchIterator.next()
                    if (matchIterator.hasNext()) {
                        errorCollector.errors.add(Throwable("Multiple options found with value = \"" + selectedValue + "\", selecting first one"))
                        errorCollector.notifyChanged()
                    }
                    (next.text ?: next.value).evaluate(resolver) as CharSequence
                } else {
                    errorCollector.errors.add(Throwable("No option found with value = \"" + selectedValue + "\""))
                    errorCollector.notifyChanged()
                    ""
                }
                textView.setText(text)
            }
            else -> {
                // A null state id does nothing. A switch happens only when the layout already has
                // a last recorded state and the new id differs from it.
                val stateId = value as String?
                val view = (this.primary as DivStateLayout)
                if (stateId != null) {
                    val currentStateId = view.o?.states?.takeIf { it.isNotEmpty() }?.let { states -> (states.last() as Pair<*, *>).second as String? }
                    if (currentStateId != null) {
                        val lastStateId = view.o?.states?.takeIf { it.isNotEmpty() }?.let { states -> (states.last() as Pair<*, *>).second as String? }
                        if (!(stateId == lastStateId)) {
                            val statePath = (this.secondary as StatePath)
                            val stateDiv = (this.tertiary as StateDiv)
                            // The path segment comes from divId, falls back to id, and then to an
                            // empty string, and is appended together with the new state id.
                            val segment = stateDiv.divId ?: (stateDiv.id ?: "")
                            val path = statePath.append(segment, stateId)
                            (this.quaternary as BindingContext).divView.switchToState(path, true)
                        }
                    }
                }
            }
        }
    }

    /**
     * Kind 7 gives the updater to the SelectView. Every other kind stores it on the
     * DivStateLayout.
     */
    override fun setCallback(callback: ValueUpdater) {
        when (this.kind) {
            7 -> (this.secondary as SelectView).valueUpdater = callback
            else -> (this.primary as DivStateLayout).t = callback
        }
    }

    /**
     * Fills the rect with the shape's fill color and corner radius, then draws an outline only
     * when both the stroke color and the stroke width are non-zero.
     */
    override fun drawBackground(canvas: Canvas, rect: RectF): Unit {
        val strokePaint: Paint = (this.tertiary as Paint)
        val shape = (this.primary as IndicatorParams).shape
        val roundedRect = shape as RoundedRectShape
        val strokeWidth = roundedRect.strokeWidth
        val itemSize: RoundedRectSize = roundedRect.itemSize
        (this.secondary as Paint).color = shape.fillColor()
        canvas.drawRoundRect(rect, itemSize.cornerRadius, itemSize.cornerRadius, (this.secondary as Paint))
        if (roundedRect.strokeColor != 0) {
            if (strokeWidth != 0.0f) {
                strokePaint.color = roundedRect.strokeColor
                strokePaint.strokeWidth = strokeWidth
                canvas.drawRoundRect(rect, itemSize.cornerRadius, itemSize.cornerRadius, strokePaint)
            }
        }
    }

    /**
     * Under the map lock only the first registration of a tag creates a channel. Later calls with
     * the same tag change neither its factory nor its capacity.
     */
    override fun register(tag: String, factory: ViewFactory, capacity: Int): Unit {
        synchronized((this.quaternary as ArrayMap<String, PoolChannel>)) {
            if (!(this.quaternary as ArrayMap<String, PoolChannel>).containsKey(tag)) {
                (this.quaternary as ArrayMap<String, PoolChannel>)[tag] = PoolChannel(tag, (this.primary as PoolProfiler), (this.secondary as SessionProfiler), factory, (this.tertiary as ViewCreator), capacity)
            }
        }
    }

    /**
     * An unregistered tag throws NoSuchElementException instead of creating a channel. Otherwise
     * only the channel's capacity is replaced.
     */
    override fun setFactoryPriority(capacity: Int, tag: String): Unit {
        synchronized(((this.quaternary as ArrayMap<String, PoolChannel>))) {
            val channel = (this.quaternary as ArrayMap<String, PoolChannel>)[tag] ?: throw NoSuchElementException("Factory is not registered")
            channel.capacity = capacity
        }
    }

    /**
     * The channel is looked up under the map lock, but obtainView runs after the lock is released,
     * so creating a view never blocks register or other lookups.
     */
    override fun createView(tag: String): View {
        val channel = synchronized(((this.quaternary as ArrayMap<String, PoolChannel>))) {
            (this.quaternary as ArrayMap<String, PoolChannel>)[tag] ?: throw NoSuchElementException("Factory is not registered")
        }
        return channel.obtainView()
    }

    /**
     * Builds the item rect around the center with each edge rounded up. For example, centerX 10
     * and width 5 give halfWidth 2.5, so left is ceil(7.5) = 8 and right is ceil(12.5) = 13.
     */
    override fun drawIndicator(canvas: Canvas, centerX: Float, centerY: Float, itemSize: ItemSize, color: Int, strokeWidth: Float, strokeColor: Int): Unit {
        val strokePaint: Paint = (this.tertiary as Paint)
        itemSize as RoundedRectSize
        val cornerRadius: Float = itemSize.cornerRadius
        val fillPaint: Paint = (this.secondary as Paint)
        fillPaint.color = color
        val rectF = this.quaternary as RectF
        val halfWidth = itemSize.width / 2.0f
        rectF.left = Math.ceil((centerX - halfWidth).toDouble()).toFloat()
        val halfHeight = itemSize.height / 2.0f
        rectF.top = Math.ceil((centerY - halfHeight).toDouble()).toFloat()
        rectF.right = Math.ceil((halfWidth + centerX).toDouble()).toFloat()
        rectF.bottom = Math.ceil((halfHeight + centerY).toDouble()).toFloat()
        // A stroke is drawn centered on the rect edge, so each side moves in by half the width to
        // keep the outline inside the item. A width of 2 turns 8..13 into 9..12.
        if (strokeWidth > 0.0f) {
            rectF.left = rectF.left + (strokeWidth / 2.0f)
            rectF.top = rectF.top + (strokeWidth / 2.0f)
            rectF.right = rectF.right - (strokeWidth / 2.0f)
            rectF.bottom = rectF.bottom - (strokeWidth / 2.0f)
        }
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, fillPaint)
        // The outline is skipped when the stroke color is 0 or the width is 0, so only the fill is
        // drawn.
        if (strokeColor != 0) {
            if (strokeWidth == 0.0f) {
            } else {
                strokePaint.color = strokeColor
                strokePaint.strokeWidth = strokeWidth
                canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, strokePaint)
            }
        }
    }

    /**
     * Each call builds a new EventScheduler from the current values of the four providers. Nothing
     * is cached here.
     */
    override fun get(): Any {
        val executorProvider: InstanceProvider = (this.primary as InstanceProvider)
        val backendProvider: InstanceProvider = (this.secondary as InstanceProvider)
        val schedulerProvider: SchedulerProvider = (this.tertiary as SchedulerProvider)
        val storeProvider: InstanceProvider = (this.quaternary as InstanceProvider)
        return EventScheduler(executorProvider.get() as Executor, backendProvider.get() as BackendRegistry, schedulerProvider.get() as WorkScheduler, storeProvider.get() as EventStore)
    }

    /**
     * Collects, in the fixed order platform, version, buildVersion, jailbroken, the name of each
     * field that is still null. For example, a null tertiary and a null secondary give "Missing
     * required properties: platform jailbroken".
     */
    fun buildDeviceInfo(): OperatingSystemInfo {
        val info: OperatingSystemInfo
        val missingAfterPlatform: String = if (this.tertiary as Int? == null) {
            " platform"
        } else {
            ""
        }
        val missingAfterVersion: String = if (this.primary as String? == null) "$missingAfterPlatform version" else missingAfterPlatform
        val missingAfterBuildVersion: String = if (this.quaternary as String? == null) "$missingAfterVersion buildVersion" else missingAfterVersion
        val missing: String = if (this.secondary as Boolean? == null) "$missingAfterBuildVersion jailbroken" else missingAfterBuildVersion
        // The info is built only when no field is missing, so the non-null casts below cannot meet
        // a null.
        if (missing.isEmpty()) {
            info = OperatingSystemInfo(this.tertiary as Int, this.primary as String, this.quaternary as String, this.secondary as Boolean)
        } else {
            throw IllegalStateException("Missing required properties:$missing")
        }
        return info
    }

    /**
     * Reports SVG support unconditionally for every kind.
     */
    override fun hasSvgSupport(): Boolean? {
        return true
    }

    /**
     * Frees the slot held by the call and then runs promoteCalls, because a slot that just opened
     * may let a waiting call start.
     */
    fun finishCall(calls: ArrayDeque<Any?>, call: Any?) {
        synchronized(this) {
            // Removing a call that is not in the deque means it was finished twice or never
            // started, and this is treated as a broken invariant.
            if (!calls.remove(call)) throw AssertionError("Call wasn't in-flight!")
        }
        promoteCalls()
    }

    /**
     * The per-host counter is decremented before the call leaves the running deque, so
     * promoteCalls already sees the lower count for that host.
     */
    fun onCallFinished(call: AsyncHttpCall) {
        call.hostCallCount.decrementAndGet()
        this.finishCall(this.secondary as ArrayDeque<Any?>, call)
    }

    fun hasNetworkStatePermission(context: Context): Boolean {
        if (this.tertiary as Boolean? == null) {
            // Checked once and cached in tertiary, and later calls never check again.
            this.tertiary = context.checkCallingOrSelfPermission("android.permission.ACCESS_NETWORK_STATE") == PackageManager.PERMISSION_GRANTED
        }
        if (!(this.tertiary as Boolean)) {
            // The hint is logged only when debug logging is on for this tag.
            if (Log.isLoggable("FirebaseMessaging", Log.DEBUG)) {
                "Missing Permission: android.permission.ACCESS_NETWORK_STATE this should normally be included by the manifest merger, but may needed to be manually added to your manifest".also { Log.d("FirebaseMessaging", it) }
            }
        }
        return this.tertiary as Boolean
    }

    /**
     * The request and call are built before the cache lookup. On a cache hit the callback gets the
     * cached drawable synchronously and the returned EmptyLoadHandle is used instead of the call.
     */
    override fun loadImage(imageUrl: String, callback: ImageCallback): LoadHandle {
        val requestBuilder = okhttp3.A_2()
        requestBuilder.f(imageUrl)
        val request = requestBuilder.b()
        val call = (this.primary as okhttp3.y).b(request)
        val cache = (this.quaternary as PictureCache)
        val drawable = cache.pictures.get(imageUrl) as PictureDrawable?
        if (drawable != null) {
            callback.onSuccess(drawable)
            return EmptyLoadHandle()
        }
        // On a miss, SvgLoadTask runs in the stored scope with the callback, this loader, the url
        // and the call. The returned handle cancels that same call.
        CoroutineBuilders.launch(this.secondary as Scope, null, SvgLoadTask(callback, this, imageUrl, call, null), 3)
        return LoadHandle { call.cancel() }
    }

    override fun loadImageBytes(imageUrl: String, callback: ImageCallback): LoadHandle {
        return BytesLoadHandle(this@p_2, imageUrl, callback)
    }

    /**
     * The check runs once and its result is cached in secondary. A missing permission is reported
     * only when debug logging is on for this tag.
     */
    fun hasWakeLockPermission(context: Context): Boolean {
        if (this.secondary as Boolean? == null) {
            this.secondary = context.checkCallingOrSelfPermission("android.permission.WAKE_LOCK") == PackageManager.PERMISSION_GRANTED
        }
        if (!(this.secondary as Boolean)) {
            if (Log.isLoggable("FirebaseMessaging", Log.DEBUG)) {
                "Missing Permission: android.permission.WAKE_LOCK this should normally be included by the manifest merger, but may needed to be manually added to your manifest".also { Log.d("FirebaseMessaging", it) }
            }
        }
        return this.secondary as Boolean
    }

    /**
     * Moves waiting calls into the running deque in queue order, then starts them outside the lock
     * so that executing them does not hold the dispatcher.
     */
    fun promoteCalls() {
        val executableCalls = ArrayList<AsyncHttpCall>()

        synchronized(this) {
            val i = (this.quaternary as ArrayDeque<AsyncHttpCall>).iterator()
            while (i.hasNext()) {
                val readyCall = i.next()
                // At most 64 calls run at once, and at most 5 per host.
                if ((this.secondary as ArrayDeque<AsyncHttpCall>).size >= 64) {
                    break
                }
                // A call whose host already has 5 running stays in the waiting deque in its place,
                // and later calls to other hosts may still start ahead of it.
                if (readyCall.hostCallCount.get() < 5) {
                    i.remove()
                    readyCall.hostCallCount.incrementAndGet()
                    executableCalls.add(readyCall)
                    (this.secondary as ArrayDeque<AsyncHttpCall>).add(readyCall)
                }
            }

            synchronized(this) {
                (this.secondary as ArrayDeque<*>).size
                (this.tertiary as ArrayDeque<*>).size
            }
        }

        val sz: Int = executableCalls.size
        for (index in 0 until sz) {
            val call = executableCalls[index]
            val executorService: ThreadPoolExecutor
            synchronized(this) {
                // The executor is created lazily: 0 core threads, no practical thread limit, and a
                // 60-second keep-alive. Its SynchronousQueue hands each call directly to an idle
                // or new thread.
                if (this.primary as ThreadPoolExecutor? == null) this.primary = ThreadPoolExecutor(0, Int.MAX_VALUE, 60L, TimeUnit.SECONDS, SynchronousQueue<Runnable>(), NamedThreadFactory(HttpUtil.clientName + " Dispatcher", false, 0))
                executorService = (this.primary as ThreadPoolExecutor)
            }
            val asyncCall = call.call
            var success = false
            try {
                executorService.execute(call)
                success = true
            } catch (rejectedExecutionException: RejectedExecutionException) {
                // A rejection is reported both to the call and to its callback as an
                // InterruptedIOException that keeps the rejection as its cause.
                val ioException = InterruptedIOException("executor rejected")
                ioException.initCause(rejectedExecutionException)
                asyncCall.reportFailure(ioException)
                call.callback.onFailure(asyncCall, ioException)
            } finally {
                // When execute did not succeed, the call is passed to onCallFinished through the
                // client's b_4. In this class that method lowers the host count and removes the
                // call from the running deque.
                if (!success) {
                    asyncCall.client.b_4.onCallFinished(call)
                }
            }
        }
    }

    /**
     * Serializes tasks: each callable runs on the stored executor only after the previous tail
     * task completes. Holding the lock on tertiary keeps two callers from chaining onto the same
     * tail.
     */
    fun enqueueTask(callable: Callable<Void>): Task<Void?> {
        synchronized(tertiary!!) {
            val task = (secondary as Task<Void?>).continueWith(primary as Executor, com.smaato.sdk.core.remoteconfig.publisher.d_2(callable, 5))
            // The tail becomes a further continuation of this task, so the next enqueued task
            // waits for this one. The caller gets the task itself, not the tail.
            secondary = task.continueWith(primary as Executor, ResultContinuation(5))
            return task
        }
    }

    /**
     * Same chaining as enqueueTask, but the callable returns a Task. Because continueWithTask is
     * used, the result finishes only when the Task returned by the callable finishes.
     */
    fun <T> enqueueTaskWithTask(callable: Callable<Task<T?>>): Task<T?> {
        synchronized(tertiary!!) {
            val result = (secondary as Task<T?>).continueWithTask(primary as Executor, com.smaato.sdk.core.remoteconfig.publisher.d_2(callable, 5))
            secondary = result.continueWith(primary as Executor, ResultContinuation(5))
            return result
        }
    }

    companion object {
        @JvmField
        var instance: p_2? = null

        /**
         * Lazily creates one shared kind-0 instance. Because the method is synchronized, two
         * threads making the first call together do not both create one.
         */
        @JvmStatic
        @Synchronized
        fun getInstance(): p_2? {
            if (instance == null) {
                instance = p_2(0)
            }
            return instance
        }
    }
}
