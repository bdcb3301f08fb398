/*
 * Gathers unrelated helpers in one class whose behaviour depends on the integer kind and on two
 * untyped slots, primary and secondary, that each constructor fills. Every method casts these
 * slots to the types it expects, so a method only works on a hub built by the matching
 * constructor; any other pairing throws ClassCastException. Some slots are caches filled on first
 * use, like the backend map, and some are registries that later calls read, like the path maps
 * shared by registerPath and visitPath. Transitions are built from createTransitionSet down
 * through createChangeTransition and createTransition, and pager list changes flow through the
 * ListUpdateCallback methods into the adapter.
 */
package app.internal

import analytics.EventReceiver
import animation.createInterpolator

import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.View

import androidx.recyclerview.widget.ListUpdateCallback
import androidx.transition.ChangeBounds
import androidx.transition.Transition
import androidx.transition.TransitionSet

import assets.AssetUrlResolver

import com.facebook.internal.d0_2
import com.facebook.login.LoginClient
import com.facebook.login.WebLoginMethodHandler
import com.facebook.login.WebViewLoginMethodHandler
import com.google.android.datatransport.cct.CctBackendFactory
import com.google.android.datatransport.runtime.backends.TransportBackendDiscovery
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.yandex.div.core.view2.backbutton.BackHandlingRecyclerView
import com.yandex.div.core.view2.divs.widgets.DivPagerView
import com.yandex.mobile.ads.impl.j20

import crash.CrashContinuation
import crash.CrashController
import crash.CrashTaskHolder
import divview.RootView
import encoding.EdifactEncoder
import expressions.ValueResolver
import fallback.FallbackLogger
import functions.FunctionEntry
import functions.FunctionMissingException
import functions.FunctionSource
import images.ImageCallback
import images.ImageLoader
import images.LoadReference
import items.ResolvedDiv
import logging.ErrorLogger
import model.AnimatorEntry
import model.AppearanceSet
import model.AppearanceTransition
import model.BoundsChange
import model.ChangeSet
import model.ChangeTransition
import model.FadeAppearance
import model.ScaleAppearance
import model.SlideAppearance
import model.VisibilityMode
import pager.PagerItemsAdapter
import paging.PageChangeCallback
import paging.PageLayout
import paging.PagerPaddings
import paging.PagerState
import parsing.ParsingSource
import paths.PathNode
import receivers.OriginEventReceiver
import runtime.RuntimeBundle
import runtime.RuntimeScope
import seq.OffscreenLimitUpdater
import settings.AppSettings
import storage.FileStore
import support.EnvironmentHolder
import templates.IdRegistry
import templates.TemplateSource
import transitions.FadeTransition
import transitions.ScaleTransition
import transitions.SlideTransition
import transitions.TransitionHub
import trimming.TrimmingStrategy
import typeface.TypefaceSource
import ui.div.DivView
import units.DimensionUtils

import java.io.File
import java.io.IOException
import java.lang.reflect.InvocationTargetException
import java.util.Collections
import java.util.Locale
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicInteger

import kotlin.math.ceil

/**
 * Both slots are public and mutable, and their meaning is set only by the kind chosen at
 * construction, so code that reassigns them must keep the types every method for that kind
 * expects.
 */
class ComponentHub(@JvmField val kind : Int, @JvmField var primary : Any?, @JvmField var secondary : Any?) : ParsingSource,
  FunctionSource,
  ImageLoader,
  SuccessContinuation<Any?, Void?>, TrimmingStrategy, ListUpdateCallback, d0_2 {

  /**
   * The flag is ignored; both slots stay null.
   */
  constructor(kind : Int, flag: Boolean) : this(kind, null, null)

  override fun getHandler(): TemplateSource = when (kind) {
    1 -> primary as IdRegistry
    else -> primary as EdifactEncoder
  }

  /**
   * Looks the function up in primary first and falls back to the runtime bundle's own function
   * source only when primary throws FunctionMissingException; any other exception propagates.
   */
  override fun fetchResponse(name: String, args: ArrayList<Any?>): FunctionEntry = try {
    (primary as okhttp3.r_2).c(name, args)
  } catch (error : FunctionMissingException) {
    (secondary as RuntimeBundle).functions.fetchResponse(name, args)
  }

  /**
   * Same two-step lookup as fetchResponse, going through the d call on primary and postRequest on
   * the fallback.
   */
  override fun postRequest(name: String, args: ArrayList<Any?>): FunctionEntry = try {
    (primary as okhttp3.r_2).d(name, args)
  } catch (error : FunctionMissingException) {
    (secondary as RuntimeBundle).functions.postRequest(name, args)
  }

  override fun getSettings(): ErrorLogger = when (kind) {
    1 -> secondary as com.smaato.sdk.core.remoteconfig.publisher.d_2
    else -> secondary as FallbackLogger
  }

  /**
   * Forwards the bundle and error, together with the request stored in secondary, to the handler
   * stored in primary.
   */
  override fun f(bundle: Bundle?, error: com.facebook.o_2?) {
    val handler: WebLoginMethodHandler = primary as WebViewLoginMethodHandler
    val request = secondary as LoginClient.Request
    handler.o(request, bundle, error)
  }

  constructor(context: Context, kind : Int) : this(kind, context, null)

  /**
   * Kinds without their own branch, including 0, get the boxed value 1 in both slots, so any
   * method that casts these slots to a collection or service throws on such a hub.
   */
  constructor(kind : Int) : this(kind, null, null) { when (kind) {
    4 -> {
      primary = LinkedHashMap<RuntimeScope, PathNode>()
      secondary = LinkedHashMap<String, PathNode>()
    }
    12 -> {
      primary = AtomicInteger()
      secondary = AtomicInteger()
    }
    13 -> {
      primary = EdifactEncoder(8)
      secondary = ErrorLogger.DEFAULT
    }
    14 -> {
      primary = Collections.synchronizedMap(LinkedHashMap<Any?, Any?>())
      secondary = Collections.synchronizedMap(LinkedHashMap<Any?, Any?>())
    }
    23 -> {
      primary = HashMap<Any?, Any?>()
      secondary = null
    }
    25 -> {
      primary = LinkedHashMap<Any?, Any?>()
      secondary = ArrayList<Any?>()
    }
    else -> {
      primary = 1
      secondary = 1
    }
  }}

  /**
   * The argument order is swapped: first becomes secondary and second becomes primary.
   */
  constructor(first : Any?, second : Any?, flag: Boolean, kind : Int) : this(kind, second, first)

  /**
   * Requires secondary to be an IdRegistry, which maps each div id to the transition target id.
   */
  fun createTransitionSet(
    from: Sequence<ResolvedDiv>?,
    to: Sequence<ResolvedDiv>?,
    fromResolver: ValueResolver,
    toResolver: ValueResolver
  ): TransitionSet = (secondary as IdRegistry).let {
    TransitionSet().apply {
      // ORDERING_TOGETHER starts all child transitions at once rather than one after another.
      setOrdering(TransitionSet.ORDERING_TOGETHER)
      if (from != null) {
        // Outgoing transitions come from the old items in mode 2; items with no id or no outgoing
        // transition are skipped.
        TransitionHub.addTransitions(this, from.mapNotNull { item ->
          val id = item.div.properties().getId() ?: return@mapNotNull null
          val transitionCase = item.div.properties().transitionOut() ?: return@mapNotNull null
          createChangeTransition(transitionCase, 2, fromResolver).apply {
            addTarget(it.idFor(id))
          }
        }.toList())
      }
      if (from != null && to != null) {
        // Change transitions are taken from the old items and are only added when both old and new
        // sequences exist.
        TransitionHub.addTransitions(this, from.mapNotNull { item ->
          val id = item.div.properties().getId() ?: return@mapNotNull null
          val transitionCase = item.div.properties().transitionChange() ?: return@mapNotNull null
          createTransition(transitionCase, fromResolver).apply {
            addTarget(it.idFor(id))
          }
        }.toList())
      }
      if (to != null) {
        // Incoming transitions come from the new items in mode 1, so a null from builds only
        // appearing transitions.
        TransitionHub.addTransitions(this, to.mapNotNull { item ->
          val id = item.div.properties().getId() ?: return@mapNotNull null
          val transitionCase = item.div.properties().transitionIn() ?: return@mapNotNull null
          createChangeTransition(transitionCase, 1, toResolver).apply {
            addTarget(it.idFor(id))
          }
        }.toList())
      }
    }
  }

  constructor(divView: RootView) : this(18, divView, LinkedHashMap<Any?, Any?>())

  constructor(context: Context, idRegistry: IdRegistry) : this(16, context, idRegistry)

  @Suppress("UNCHECKED_CAST")
  override fun trimStackTrace(elements: Array<StackTraceElement>): Array<StackTraceElement> {
    // A list of 1024 frames or fewer returns the same array without copying.
    if (elements.size <= 1024) {
      return elements
    }
    val strategies = primary as Array<TrimmingStrategy>
    var trimmed = elements
    // Lists of 1024 frames or fewer are returned unchanged. Longer ones go through the
    // strategies in turn until one result fits.
    for (index in strategies.indices) {
      val strategy = strategies[index]
      if (trimmed.size <= 1024) {
        break
      }
      trimmed = strategy.trimStackTrace(elements)
    }
    // When the strategies run out, or the array is empty, and the result is still over 1024
    // frames, the EdifactEncoder in secondary gets the last result as a final step.
    return if (trimmed.size > 1024) (secondary as EdifactEncoder).trimStackTrace(trimmed) else trimmed
  }

  /**
   * Creates an empty file named by secondary inside the store's root directory; an IOException is
   * only logged, so callers never see the failure.
   */
  fun createCrashMarker() {
    val markerName = secondary as String
    try {
      File((primary as FileStore).rootDir as File, markerName).createNewFile()
    } catch (e: IOException) {
      Log.e("FirebaseCrashlytics", "Error creating marker: $markerName", e)
    }
  }

  override fun loadImage(imageUrl: String, callback: ImageCallback): LoadReference = when (kind) {
    // Kind 7 rewrites asset URLs first and then hands off to the inner kind-22 hub, which picks
    // the SVG or default loader.
    7 -> (primary as ComponentHub).loadImage(resolveAssetUrl(imageUrl), callback)
    else -> getProperLoader(imageUrl).loadImage(imageUrl, callback)
  }

  override fun loadImageBytes(imageUrl: String, callback: ImageCallback): LoadReference = when (kind) {
    7 -> (primary as ComponentHub).loadImageBytes(resolveAssetUrl(imageUrl), callback)
    else -> getProperLoader(imageUrl).loadImageBytes(imageUrl, callback)
  }

  // Rewrites "divkit-asset://" URLs to the bundled asset folder, once per registered resolver
  @Suppress("UNCHECKED_CAST")
  fun resolveAssetUrl(imageUrl: String): String = (secondary as List<AssetUrlResolver>).fold(imageUrl)
    { url, _ ->
      if (url.startsWith("divkit-asset")) {
        "file:///android_asset/divkit/" + url.substringAfter("divkit-asset://")
      } else {
        url
      }
    }

  // SVG images go to the fallback loader when the provided one lacks SVG support
  fun getProperLoader(imageUrl: String): ImageLoader =
    (secondary as com.google.firebase.messaging.p_2?)?.let { holder -> holder.takeIf {
      // The query string is cut before the suffix check, so "img/logo.svg?v=2" is tested as
      // "img/logo.svg" and matches, while a URL with no '?' is checked whole; a null secondary
      // always selects primary.
      imageUrl.substring(0, imageUrl.indexOf('?').let { index -> if (index == -1) imageUrl.length else index })
        .endsWith(".svg") } }
    ?: primary as ImageLoader

  @Suppress("UNCHECKED_CAST")
  fun visitPath(expressionsRuntime: RuntimeScope, path: String, action: (PathNode) -> Unit) {
    val root = (primary as LinkedHashMap<RuntimeScope, PathNode>)[expressionsRuntime] ?: return
    // If the root's own path matches, the whole tree is visited and children are not checked
    // again.
    if (root.path.startsWith(path)) {
      forEachNode(root, action)
      return
    }
    // Otherwise only direct children are tested, and each matching child is visited with its full
    // subtree.
    for (child in root.children) {
      if (child.path.startsWith(path)) {
        forEachNode(child, action)
      }
    }
  }

  /**
   * Content changes are ignored; only inserts, removals and moves touch the adapter.
   */
  override fun onChanged(position: Int, count: Int, payload: Any?) {}

  @Suppress("UNCHECKED_CAST")
  override fun onInserted(position: Int, count: Int) {
    val pagerAdapter = secondary as PagerItemsAdapter
    val items = pagerAdapter.items
    val values = primary as ArrayList<ResolvedDiv>
    // When the insert would read past the end of the source list, copying starts count items
    // before its end instead. For example, position 3, count 2 and 4 values give toPosition 2, so
    // values[2] and values[3] land at items 3 and 4.
    val toPosition = if (position + count > values.size) values.size - count else position

    for (i in 0 until count) {
      items.add(position + i, values[toPosition + i])
      val item = items[position + i] as ResolvedDiv
      // Visibility is evaluated with each item's own resolver right after the item is placed at
      // that index.
      pagerAdapter.setItemVisibility(
        position + i,
        item.div.properties().getVisibility().evaluate(item.resolver) as VisibilityMode
      )
    }
  }

  /**
   * A move is a single-item remove followed by a single-item insert, so the moved item is copied
   * again from the source list at the target index.
   */
  override fun onMoved(fromPosition: Int, toPosition: Int) {
    onRemoved(fromPosition, 1)
    onInserted(toPosition, 1)
  }

  override fun onRemoved(position: Int, count: Int) {
    val pagerAdapter = secondary as PagerItemsAdapter
    // Each pass marks the item at position as GONE before removing it; removal shifts later items
    // down, so count passes clear count consecutive items starting at position.
    for (i in 0 until count) {
      pagerAdapter.setItemVisibility(position, VisibilityMode.GONE)
      pagerAdapter.items.removeAt(position)
    }
  }

  fun logAnalyticsEvent(id: Int, bundle: Bundle){
    if (Log.isLoggable("FirebaseCrashlytics", Log.VERBOSE)) {
      Log.v("FirebaseCrashlytics", String.format(Locale.US, "Analytics listener received message. ID: %d, Extras: %s", *arrayOf<Any>(id, bundle)), null)
    }
    val name = bundle.getString("name")
    // Messages without a name are dropped.
    if (name != null) {
      // Missing params become an empty Bundle, so the origin check below never sees null.
      val params = bundle.getBundle("params") ?: Bundle()

      // Events whose "_o" origin equals CLX_ORIGIN go to primary and all others to secondary; if
      // the chosen receiver is null the event is dropped.
      val receiver: EventReceiver? = if (CLX_ORIGIN == params.getString("_o")) {
        primary as OriginEventReceiver?
      } else {
        secondary as com.smaato.sdk.core.remoteconfig.publisher.d_2?
      }
      receiver?.onEvent(
        name,
        params
      )
    }
  }

  fun requestFocusIfNeeded() {
    val divPager2 = primary as BackHandlingRecyclerView
    // A non-null secondary acts only as an enable flag, and nothing happens until the window has
    // focus.
    if (secondary != null && divPager2.hasWindowFocus()) {
      divPager2.isFocusable = true
      divPager2.isFocusableInTouchMode = true
      if (divPager2.isShown) {
        divPager2.requestFocus()
      } else if (divPager2.hasFocus()) {
        // A hidden pager that still holds focus passes it upward to the root view rather than
        // keeping it.
        divPager2.rootView?.requestFocus(View.FOCUS_UP)
      }
    }
  }

  @Suppress("UNCHECKED_CAST")
  fun registerPath(runtime: RuntimeScope, parentRuntime: RuntimeScope?, path: String) {
    val pathNode = PathNode(runtime, path)
    (secondary as LinkedHashMap<String, PathNode>)[path] = pathNode
    (primary as LinkedHashMap<RuntimeScope, PathNode>)[runtime] = pathNode

    if (parentRuntime != null) {
      // The node is added to the parent's children only if the parent runtime was registered and
      // its children list is a MutableList; otherwise the node stays a root.
      primary
        .let { it as Map<RuntimeScope, PathNode> }
        .let { it[parentRuntime]?.children as? MutableList<PathNode> }
        ?.add(pathNode)
    }
  }

  fun findItemById(view: View, id: String): AnimatorEntry? {
    return when (view) {
      is DivView -> {
        // An animator is returned only when exactly one animator on this view has the id; zero or
        // several matches continue the search at the parent.
        view.div?.properties()?.animators()
          ?.filter { animator -> animator.base().getId() == id }
          ?.takeIf { list -> list.isNotEmpty() && list.size <= 1 }
          ?.let { list -> list.single() }
          ?.apply { return this }

        val parent = view.parent as? View
        if (parent != null) {
          findItemById(parent, id)
        } else {
          null
        }
      }
      is RootView -> {
        // Reaching the root without a match records a runtime error with the root's error
        // collector, notifies its observers and returns null.
        val divView = primary as RootView
        val error = RuntimeException("Unable to find animator with id '$id'")
        val collector = divView.component.errorCollectors().getOrCreate(divView.dataTag, divView.divData)
        collector.runtimeErrors.add(error)
        collector.notifyObservers()
        null
      }
      else -> {
        // Views that are neither walk straight up, and a detached view with no View parent ends
        // the search with null.
        val parent = view.parent as? View
        if (parent != null) {
          findItemById(parent, id)
        } else {
          null
        }
      }
    }
  }

  override fun then(o1: Any?): Task<Void?> = when (this.kind) {
    8 -> {
      // Kind 8 runs at crash time; with settings it waits on both report preparation and sending
      // on the executor in primary.
      val settings = o1 as AppSettings?
      val controller = (this.secondary as CrashTaskHolder).controller

      if (settings == null) {
        Log.w("FirebaseCrashlytics", "Received null app settings, cannot send reports at crash time.", null)
        Tasks.forResult(null)
      } else {
        Tasks.whenAll(CrashController.prepareReports(controller), controller.reportingCoordinator.sendReports(null, primary as Executor))
      }
    }
    9 -> {
      val settings = o1 as AppSettings?
      val continuation = this.secondary as CrashContinuation

      if (settings == null) {
        Log.w("FirebaseCrashlytics", "Received null app settings at app startup. Cannot send cached reports", null)
        Tasks.forResult(null)
      } else {
        // Kind 9 runs at startup; it prepares and sends cached reports, then completes
        // reportsHandled, and returns an already finished task either way.
        val hub = continuation.owner

        CrashController.prepareReports(hub.secondary as CrashController)
        (hub.secondary as CrashController).reportingCoordinator.sendReports(null, primary as Executor)
        (hub.secondary as CrashController).reportsHandled.trySetResult(null)
        Tasks.forResult(null)
      }
    } else -> { val enabled = o1 as Boolean?
      (secondary as CrashController).worker.submitTask(
        CrashContinuation(
          this,
          enabled
        )
      )
    }
  }

  @Suppress("UNCHECKED_CAST")
  fun getBackendFactory(name: String): CctBackendFactory? {
    // A null secondary means the backend map has not been loaded yet; it is built once here and
    // then reused for every name.
    if (secondary == null) {
      val context = primary as Context
      val metadata: Bundle? = try {
        val packageManager = context.packageManager
        if (packageManager == null) {
          Log.w("BackendRegistry", "Context has no PackageManager.")
          null
        } else {
          val serviceInfo = packageManager.getServiceInfo(
            ComponentName(context, TransportBackendDiscovery::class.java),
            PackageManager.GET_META_DATA
          )
          if (serviceInfo != null) {
            serviceInfo.metaData
          } else {
            Log.w("BackendRegistry", "TransportBackendDiscovery has no service info.")
            null
          }
        }
      } catch (e: PackageManager.NameNotFoundException) {
        Log.w("BackendRegistry", "Application info not found.")
        null
      }
      secondary = if (metadata == null) {
        Log.w("BackendRegistry", "Could not retrieve metadata, returning empty list of transport backends.")
        // Failure to read metadata still caches an empty map, so later calls do not retry and all
        // names return null.
        Collections.emptyMap<String, String>()
      } else {
        // Metadata keys "backend:<class>" list comma-separated backend names
        val backends = HashMap<String, String>()
        for (key in metadata.keySet()) {
          val value = metadata.get(key)
          if (value is String && key.startsWith("backend:")) {
            for (entry in value.split(",")) {
              val backendName = entry.trim()
              if (backendName.isNotEmpty()) {
                // The 8 characters of "backend:" are stripped to get the class name. For example
                // key "backend:com.x.Factory" with value "cct, alt" maps both "cct" and "alt" to
                // "com.x.Factory"; blank entries are skipped and a later key overwrites an earlier
                // one with the same name.
                backends[backendName] = key.substring(8)
              }
            }
          }
        }
        backends
      }
    }
    val className = (secondary as Map<String, String>)[name] ?: return null

    // A missing class, wrong constructor or failing constructor is logged and yields null, so
    // callers must handle a missing backend.
    return try {
      val clazz = Class.forName(className).asSubclass(CctBackendFactory::class.java)
      val constructor = clazz.getDeclaredConstructor()
      constructor.newInstance()
    } catch (e: ClassNotFoundException) {
      Log.w("BackendRegistry", "Class $className is not found.", e)
      null
    } catch (e: IllegalAccessException) {
      Log.w("BackendRegistry", "Could not instantiate $className.", e)
      null
    } catch (e: InstantiationException) {
      Log.w("BackendRegistry", "Could not instantiate $className.", e)
      null
    } catch (e: NoSuchMethodException) {
      Log.w("BackendRegistry", "Could not instantiate $className", e)
      null
    } catch (e: InvocationTargetException) {
      Log.w("BackendRegistry", "Could not instantiate $className", e)
      null
    }
  }

  fun createChangeTransition(spec: AppearanceTransition, mode: Int, resolver: ValueResolver): Transition =
    when (spec) {
      is AppearanceSet -> TransitionSet().apply {
        spec.value.items.forEach { item ->
          val changeTransition = createChangeTransition(item, mode, resolver)
          // The set's duration is the longest child end time, delay plus duration. For example,
          // children with delay 100 and duration 200 and with delay 0 and duration 250 give 300.
          setDuration(Math.max(getDuration(), changeTransition.startDelay + changeTransition.duration))
          addTransition(changeTransition)
        }
      }
      is FadeAppearance -> FadeTransition(spec.value.alpha.evaluate(resolver).toFloat()).apply {
        // Mode is 1 for appearing and 2 for disappearing, as passed from createTransitionSet.
        setMode(mode)
        setDuration(spec.value.duration.evaluate(resolver))
        setStartDelay(spec.value.startDelay.evaluate(resolver))
        setInterpolator(spec.value.interpolator.evaluate(resolver).createInterpolator())
      }
      is ScaleAppearance -> ScaleTransition(
        spec.value.scale.evaluate(resolver).toFloat(),
        spec.value.pivotX.evaluate(resolver).toFloat(),
        spec.value.pivotY.evaluate(resolver).toFloat()
      ).apply {
        setMode(mode)
        setDuration(spec.value.duration.evaluate(resolver))
        setStartDelay(spec.value.startDelay.evaluate(resolver))
        setInterpolator(spec.value.interpolator.evaluate(resolver).createInterpolator())
      }
      is SlideAppearance -> SlideTransition(
        spec.value.distance?.let { distance ->
          DimensionUtils.toPixels(
            distance,
            (primary as Context).resources.displayMetrics,
            resolver
          )
        } ?: -1,
        when (spec.value.edge.evaluate(resolver).ordinal) {
          // The edge ordinal is mapped in order 0 to 3 onto left, top, right and bottom; any other
          // ordinal throws.
          0 -> Gravity.LEFT
          1 -> Gravity.TOP
          2 -> Gravity.RIGHT
          3 -> Gravity.BOTTOM
          else -> throw NoWhenBranchMatchedException()
        }
      ).apply {
        setMode(mode)
        setDuration(spec.value.duration.evaluate(resolver))
        setStartDelay(spec.value.startDelay.evaluate(resolver))
        setInterpolator(spec.value.interpolator.evaluate(resolver).createInterpolator())
      }
      else -> throw NoWhenBranchMatchedException()
    }

  constructor(
    parent: DivPagerView,
    viewportSize: Int,
    itemSpacing: Float,
    layout: PageLayout,
    paddings: PagerPaddings,
    keepLimit: Boolean,
    state: PagerState
  ) : this(24, parent, state) {
    // A zero item size leaves cache size and offscreen limit untouched.
    if (layout.itemSize() != 0.0F) {
      val viewPager = parent.b_4
      // For example a 1000 px viewport with 300 px items and 20 px spacing gives 3.125 visible
      // items, so the view cache holds ceil(3.125)+2 = 6 items.
      val visibleItems = viewportSize / (layout.itemSize() + itemSpacing)
      parent.a()?.setItemViewCacheSize(ceil(visibleItems).toInt() + 2)
      if (layout.isContinuous) {
        // In the example above a continuous layout keeps max(ceil(2.125), 1) = 3 pages offscreen;
        // the limit never drops below 1.
        viewPager.offscreenPageLimit = Math.max(ceil(visibleItems - 1).toInt(), 1)
      } else {
        val peekSize = layout.peekSize()
        // A peek wider than the spacing needs exactly one neighbour page on each side.
        if (peekSize > itemSpacing) {
          viewPager.offscreenPageLimit = 1
        } else if (!keepLimit && (paddings.start < peekSize || paddings.end < peekSize)) {
          // When paddings are narrower than the peek, the limit is updated once for the current
          // page and again on every page change through the registered callback.
          val updater = OffscreenLimitUpdater(this, 29)
          updater.invoke(viewPager.currentItem)
          parent.k(PageChangeCallback(updater, 0))
        } else {
          viewPager.offscreenPageLimit = -1
        }
      }
    }
  }

  /**
   * The tag is ignored; the executor becomes primary and the holder becomes secondary for kind 8.
   */
  constructor(holder: CrashTaskHolder, executor: Executor, tag: String) : this(8, executor, holder)

  constructor(typefaces: HashMap<*, *>, defaultTypeface: TypefaceSource) : this(17, typefaces, defaultTypeface)

  constructor(holder: EnvironmentHolder) : this(0, holder, holder.logger)

  /**
   * The argument is cast to ImageLoader and wrapped in an inner kind-22 hub, with one
   * AssetUrlResolver, so kind 7 loads rewrite asset URLs and then choose a loader.
   */
  constructor(j: j20) : this(7, ComponentHub(j as ImageLoader), listOf(AssetUrlResolver()))

  /**
   * A fallback loader is created only when the provider reports no SVG support; otherwise
   * secondary is null and getProperLoader always returns the provider.
   */
  constructor(provider: ImageLoader) : this(22, provider, if (!provider.hasSvgSupport()!!) {
    com.google.firebase.messaging.p_2(9)
  } else {
    null
  })

  constructor(recyclerView: BackHandlingRecyclerView) : this(20, recyclerView, null)

  /**
   * The strategies are tried in order by trimStackTrace, and a new EdifactEncoder in secondary is
   * the last step.
   */
  constructor(strategies: Array<TrimmingStrategy>) : this(15, strategies, EdifactEncoder(11))

  companion object {
    private const val CLX_ORIGIN = "clx"

    @JvmStatic
    fun forEachNode(node: PathNode, action: (PathNode) -> Unit) {
      action(node)
      for (child in node.children) {
        forEachNode(child, action)
      }
    }

    @JvmStatic
    fun createTransition(spec: ChangeTransition, resolver: ValueResolver): Transition = when (spec) {
      is ChangeSet -> TransitionSet().apply {
        spec.value.items.forEach { item ->
          addTransition(createTransition(item, resolver))
        }
      }
      is BoundsChange -> ChangeBounds().apply {
        setDuration(spec.value.duration.evaluate(resolver))
        setStartDelay(spec.value.startDelay.evaluate(resolver))
        setInterpolator(spec.value.interpolator.evaluate(resolver).createInterpolator())
      }
      else -> throw NoWhenBranchMatchedException()
    }
  }
}
