/*
 * Provides many unrelated services through one class: the integer kind picks the behaviour and
 * payload holds the state it needs. Each method casts payload to the type it expects, so a method
 * only works on an instance built by the matching constructor; calling any other throws
 * ClassCastException. The services cover RenderScript blurring, JSON encoding, running SQL
 * statements in one transaction, UPC-A encoding, a grouped string store, cached settings loading,
 * reflective type resolution, recording loaded ads and releasing a latch when a task finishes.
 * Most constructors set kind and payload together.
 */
package com.smaato.sdk.core.remoteconfig.global

import adcache.AdStore
import adload.LoadRequest
import ads.AdLoadListener
import ads.AdParams
import android.content.Context
import android.database.SQLException
import android.graphics.Bitmap
import android.graphics.Matrix
import android.os.Bundle
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import androidx.collection.ArrayMap
import barcode.BarcodeWriter
import binding.BindingContext
import bitgrid.BitGrid
import borders.BorderSupport
import cachedad.CachedAd
import codewriter.CodeWriter
import com.facebook.appevents.j_2
import com.facebook.internal.F_2
import com.facebook.internal.Z_2
import com.facebook.t
import com.google.android.gms.tasks.OnCanceledListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.smaato.sdk.core.remoteconfig.publisher.ResultHolder
import components.ServiceComponent
import config.ConfigSource
import crashsettings.SettingsData
import crashsettings.SettingsParser
import database.DatabaseHandle
import database.SqlDatabaseHandle
import database.Statement
import database.StatementExecutor
import dbcleanup.DatabaseCleanup
import deferred.DeferredProvider
import delegate.ValueDelegate
import enums.EncodingModes
import files.FileStore
import formats.NumberUtil
import helpers.CommonUtils
import holders.ContextHolder
import inject.InstanceProvider
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.StringWriter
import java.lang.ref.WeakReference
import java.lang.reflect.GenericArrayType
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.lang.reflect.TypeVariable
import java.lang.reflect.WildcardType
import java.util.EnumMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CountDownLatch
import jobs.DeferredJob
import jsonencoding.JsonEncoderConfig
import jsonencoding.JsonEncoderContext
import jsontype.JsonValueKind
import meta.PropertyRef
import model.BorderModel
import model.ScheduleCallback
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import preparedad.PreparedAd
import providers.ValueSource
import readyad.ReadyAd
import remote.RemoteSource
import scheduling.ContextScheduler
import sessions.AppSessionEvent
import settings.DefaultTransform
import storage.StatementError
import storage.StorageModule
import streams.StreamUtils
import transform.ValueTransformer
import transport.EventEncoding
import transport.EventPriority
import transport.EventTransportFactory
import transport.TransportEvent
import transportimpl.EventTransportFactoryImpl
import typeresolve.OwnedParameterizedType
import typeresolve.OwnerStrategy
import typeresolve.TypeUtils
import typeresolve.VariableResolver
import typeresolve.WildcardTypeValue
import typetable.TypeTable

/**
 * Several listener and provider interfaces are implemented at once, and each override reads
 * payload as its own type.
 */
open class GlobalConfigHelper : BarcodeWriter, InstanceProvider, ValueDelegate, AdLoadListener, JsonValueKind,
    OnSuccessListener<Any?>, OnFailureListener, OnCanceledListener {

  // Selects which of the behaviours below this instance provides.
  @JvmField
  val kind: Int

  // State used by the selected kind.
  @JvmField
  var payload: Any? = null

  /**
   * Only kind is set here, and flag is not kept. Payload stays null until it is assigned.
   */
  constructor(kind: Int, flag: Boolean) {
    this.kind = kind
  }

  /**
   * Payload must be the RenderScript given to the RenderScript constructor. A radius of 0 returns
   * the caller's bitmap itself, not a copy.
   */
  fun blur(bitmap: Bitmap, radius: Int): Bitmap {
    val renderScript = payload as RenderScript
    if (radius == 0) {
      return bitmap
    }
    // The blur radius is capped at 25; larger radii are approximated by downscaling first.
    var blurRadius = radius
    val scale: Float
    // For example, radius 50 gives scale 2.0 and blurRadius 25, so a 200x100 bitmap is shrunk to
    // 100x50 before blurring.
    if (blurRadius > 25) {
      scale = blurRadius * 1.0f / 25
      blurRadius = 25
    } else {
      scale = 1.0f
    }
    // The blur is written back into this bitmap, so when scaling was applied the returned image
    // keeps the smaller size.
    val result = if (scale == 1.0f) {
      bitmap.copy(bitmap.config, false)
    } else {
      Bitmap.createScaledBitmap(bitmap, (bitmap.width / scale).toInt(), (bitmap.height / scale).toInt(), false)
    }
    val input = Allocation.createFromBitmap(renderScript, result)
    val output = Allocation.createTyped(renderScript, input.type)
    val script = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript))
    script.setRadius(blurRadius.toFloat())
    script.setInput(input)
    script.forEach(output)
    output.copyTo(result)
    // Only the per-call allocations and script are destroyed. The RenderScript in payload stays
    // alive for later calls.
    input.destroy()
    output.destroy()
    script.destroy()
    return result
  }

  /**
   * Payload must be a JsonEncoderConfig. An IOException is swallowed, so the caller gets whatever
   * text reached the writer before the error.
   */
  fun encodeToJson(value: Any?): String {
    val writer = StringWriter()
    try {
      val config = payload as JsonEncoderConfig
      val context = JsonEncoderContext(writer, config.objectEncoders, config.valueEncoders, config.defaultEncoder, config.ignoreNulls)
      // The context is closed and its writer flushed before the StringWriter is read, so buffered
      // output is included.
      context.add(value)
      context.close()
      context.jsonWriter.flush()
    } catch (ignored: IOException) {
    }
    return writer.toString()
  }

  // Runs the statements in one transaction and collects the errors they raise.
  @Suppress("UNCHECKED_CAST")
  fun executeStatements(actionOnError: Int, vararg statements: Statement): ResultHolder {
    // index is 1-based and follows the statement being run, so the second of three statements is
    // reported as "2 out 3".
    var index = 1
    var currentStatement: Statement? = null
    val errors = ArrayList<StatementError>()

    // With ordinal 0 the thrown SQLException escapes the loop. The outer catch then records it as
    // a generic execution error and the transaction is never marked successful. With ordinal 1 the
    // error is recorded and the next statement runs. Any other ordinal ignores the error.
    fun handleError(e: RuntimeException) {
      val message = "Exception at statement '$currentStatement' ($index out ${statements.size})"
      when (EncodingModes.ordinalOf(actionOnError)) {
        0 -> throw SQLException(message, e)
        1 -> errors.add(StatementError(e, message))
      }
    }

    var db: DatabaseHandle? = null
    var executor: StatementExecutor? = null
    try {
      // Payload is an opener function, so each run gets a new handle, and the finally block closes
      // it.
      db = (payload as () -> Any?).invoke() as DatabaseHandle
      executor = StatementExecutor(db)
      (db as SqlDatabaseHandle).sqliteDatabase.beginTransaction()
      for (statement in statements) {
        currentStatement = statement
        try {
          statement.execute(executor)
        } catch (e: SQLException) {
          handleError(e)
        } catch (e: IllegalStateException) {
          handleError(e)
        }
        index++
      }
      (db as SqlDatabaseHandle).sqliteDatabase.setTransactionSuccessful()
    } catch (e: SQLException) {
      errors.add(StatementError(e, "Error during statements execution."))
    } catch (e: IllegalStateException) {
      errors.add(StatementError(e, "Error during statements execution."))
    } finally {
      // The transaction is ended before the executor and database are closed. If
      // setTransactionSuccessful was not reached, ending the transaction rolls it back.
      db?.let { DatabaseCleanup.endTransactionQuietly(it) }
      executor?.close()
      db?.let { DatabaseCleanup.closeQuietly(it) }
    }
    // In continue mode the errors are returned even though the transaction was committed.
    return ResultHolder(errors, 10)
  }

  /**
   * Only format 15 is accepted, and anything else throws. The prefixed text goes to the wrapped
   * CodeWriter as format 8, so "12345678901" becomes "012345678901".
   */
  override fun encode(text: String?, format: Int, hints: EnumMap<*, *>?): BitGrid {
    if (format != 15) {
      throw IllegalArgumentException("Can only encode UPC-A, but got " + NumberUtil.nameOf(format))
    }
    // UPC-A contents are written with a leading zero through the wrapped writer.
    return (payload as CodeWriter).encode("0$text", 8, hints)
  }

  /**
   * The same JSONArray held in payload is returned on every call, so all callers share one
   * instance.
   */
  override fun emptyValue(): Any {
    return payload as JSONArray
  }

  override fun accepts(value: Any): Boolean {
    return value is JSONArray
  }

  /**
   * Kind 21 builds a new ContextScheduler on each call from a ContextHolder payload. Every other
   * kind reads a Context from a ValueSource payload and returns its package name, and a null name
   * throws.
   */
  override fun get(): Any {
    return when (kind) {
      21 -> {
        val context = (payload as ContextHolder).value as Context
        val transform = DefaultTransform()
        val component = ServiceComponent(29)
        ContextScheduler(context, transform, component)
      }
      else -> {
        ((payload as ValueSource).get() as Context).packageName
          ?: throw NullPointerException("Cannot return null from a non-@Nullable @Provides method")
      }
    }
  }

  /**
   * The result is null when payload is null or its referent has been collected, so the delegate
   * never keeps the object alive.
   */
  override fun getValue(thisRef: Any?, property: PropertyRef): Any? {
    val reference = payload as WeakReference<*>?
    return reference?.get()
  }

  /**
   * Payload maps group to key to value and is shared with put. Locking on it keeps reads
   * consistent with writes from other threads, and a missing group or key gives null.
   */
  @Suppress("UNCHECKED_CAST")
  fun lookup(group: String?, path: String): String? {
    val groups = payload as LinkedHashMap<String?, MutableMap<String?, String?>>
    synchronized(groups) {
      return groups[group]?.get(path)
    }
  }

  /**
   * The transport is fetched from the provider on every call. The event is scheduled on it rather
   * than sent in this call.
   */
  fun logSessionEvent(sessionEvent: AppSessionEvent) {
    val factory = (payload as DeferredProvider).get() as EventTransportFactory
    val encoding = EventEncoding("json")
    val transformer = ValueTransformer(this, 8)
    (factory as EventTransportFactoryImpl).getTransport("FIREBASE_APPQUALITY_SESSION", encoding, transformer)
      .schedule(TransportEvent(sessionEvent, EventPriority.DEFAULT), ScheduleCallback(25))
  }

  /**
   * Only settings_version 3 selects ServiceComponent(10); any other version logs an error and uses
   * DefaultTransform. A missing settings_version throws JSONException. Payload must be the
   * ServiceComponent handed to the parser.
   */
  @Throws(JSONException::class)
  fun parseSettings(settingsJson: JSONObject): SettingsData {
    val settingsVersion = settingsJson.getInt("settings_version")
    val parser: SettingsParser = when (settingsVersion) {
      3 -> ServiceComponent(10)
      else -> {
        Log.e(
          "FirebaseCrashlytics",
          "Could not determine SettingsJsonTransform for settings version $settingsVersion. Using default settings values.", null
        )
        DefaultTransform()
      }
    }
    return parser.buildFromJson(payload as ServiceComponent, settingsJson)
  }

  /**
   * The inner map for a group is created on first use, and writing the same key again replaces its
   * value.
   */
  @Suppress("UNCHECKED_CAST")
  fun put(group: String?, key: String?, value: String?) {
    val groups = payload as LinkedHashMap<String?, MutableMap<String?, String?>>
    synchronized(groups) {
      groups.getOrPut(group) { LinkedHashMap() }[key] = value
    }
  }

  /**
   * Payload must be the settings File from the FileStore constructor. Any exception, including
   * malformed JSON, is logged and turned into null. The stream is closed in finally even when it
   * was never opened.
   */
  fun readCachedSettings(): JSONObject? {
    var fis: FileInputStream? = null
    if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) {
      Log.d("FirebaseCrashlytics", "Checking for cached settings...", null)
    }
    return try {
      val settingsFile = payload as File
      if (settingsFile.exists()) {
        fis = FileInputStream(settingsFile)
        JSONObject(StreamUtils.readText(fis))
      } else {
        if (Log.isLoggable("FirebaseCrashlytics", Log.VERBOSE)) {
          Log.v("FirebaseCrashlytics", "Settings file does not exist.", null)
        }
        null
      }
    } catch (e: Exception) {
      Log.e("FirebaseCrashlytics", "Failed to fetch cached settings", e)
      null
    } finally {
      StreamUtils.closeQuietly(fis, "Error while closing settings cache file.")
    }
  }

  /**
   * Type variables are looked up in the TypeTable payload. Parameterized, array and wildcard types
   * are rebuilt from their recursively resolved parts, and any other type, such as a plain Class,
   * is returned as is.
   */
  fun resolve(type: Type): Type {
    if (type is TypeVariable<*>) {
      val table = payload as TypeTable
      return table.resolve(type, VariableResolver(type, table))
    }
    if (type is ParameterizedType) {
      val ownerType = type.ownerType
      val resolvedOwner = if (ownerType == null) null else resolve(ownerType)
      val resolvedRaw = resolve(type.rawType)
      val arguments = resolveAll(type.actualTypeArguments)
      val rawClass = resolvedRaw as Class<*>
      // Without an owner, OwnerStrategy.CURRENT derives one from the raw class. With an owner, the
      // raw class must be nested, or an IllegalArgumentException is thrown.
      if (resolvedOwner == null) {
        return OwnedParameterizedType(OwnerStrategy.CURRENT.ownerOf(rawClass), rawClass, arguments)
      }
      if (rawClass.enclosingClass == null) {
        throw IllegalArgumentException(CommonUtils.formatMessage("Owner type for unenclosed %s", rawClass))
      }
      return OwnedParameterizedType(resolvedOwner, rawClass, arguments)
    }
    if (type is GenericArrayType) {
      return TypeUtils.newArrayType(resolve(type.genericComponentType))
    }
    if (type is WildcardType) {
      val lowerBounds = type.lowerBounds
      val upperBounds = type.upperBounds
      return WildcardTypeValue(resolveAll(lowerBounds), resolveAll(upperBounds))
    }
    return type
  }

  /**
   * Every branch stores the request's ad in the store's loaded ads under the placement id. The
   * branches differ only in the type the ad is cast to: kind 18 expects CachedAd, 23 PreparedAd
   * and others ReadyAd.
   */
  override fun onAdLoaded() {
    when (kind) {
      18 -> {
        val request = payload as LoadRequest
        (request.store as AdStore).loadedAds.put((request.params as AdParams).placementId, request.ad as CachedAd)
      }
      23 -> {
        val request = payload as LoadRequest
        (request.store as AdStore).loadedAds.put((request.params as AdParams).placementId, request.ad as PreparedAd)
      }
      else -> {
        val request = payload as LoadRequest
        (request.store as AdStore).loadedAds.put((request.params as AdParams).placementId, request.ad as ReadyAd)
      }
    }
  }

  /**
   * Success, failure and cancellation all count down the latch. With the count-1 latch from the
   * kind 26 constructor, whichever outcome comes first releases the waiters.
   */
  override fun onCanceled() {
    (payload as CountDownLatch).countDown()
  }

  override fun onFailure(e: Exception) {
    (payload as CountDownLatch).countDown()
  }

  override fun onSuccess(result: Any?) {
    (payload as CountDownLatch).countDown()
  }

  /**
   * Each element is resolved in order into a new array, and the input array is left unchanged.
   */
  fun resolveAll(types: Array<Type>): Array<Type> {
    val resolved = arrayOfNulls<Type>(types.size)
    for (i in types.indices) {
      resolved[i] = resolve(types[i])
    }
    @Suppress("UNCHECKED_CAST")
    return resolved as Array<Type>
  }

  constructor(payload: Any?, kind: Int) {
    this.kind = kind
    this.payload = payload
  }

  /**
   * The opener is stored, not called, and executeStatements invokes it once per run.
   */
  constructor(openDatabase: () -> DatabaseHandle) {
    kind = 12
    payload = openDatabase
  }

  /**
   * Only configSource is kept; valueSource is not stored.
   */
  constructor(configSource: ConfigSource, valueSource: ValueSource) {
    kind = 3
    payload = configSource
  }

  constructor(renderScript: RenderScript) {
    kind = 22
    payload = renderScript
  }

  /**
   * A null Bundle becomes an empty one. Whether action is among the b values of F_2's entries
   * decides which host and path arguments Z_2.a receives.
   */
  constructor(action: String?, parameters: Bundle?) {
    kind = 19
    val params = parameters ?: Bundle()
    val actions = F_2.values().map { it.b }
    payload = if (actions.contains(action)) {
      Z_2.a(String.format("%s", "fb.gg"), "/dialog/" + action, params)
    } else {
      Z_2.a(Z_2.p(), t.e() + "/dialog/" + action, params)
    }
  }

  /**
   * The listed kinds get a new empty container, latch or table. Any other kind gets CodeWriter(0),
   * which is what encode expects.
   */
  constructor(kind: Int) {
    this.kind = kind
    this.payload = when (kind) {
      2 -> JSONArray()
      8 -> ConcurrentHashMap<Any, Any>()
      9 -> LinkedHashMap<Any, Any>()
      17 -> LinkedHashSet<Any>()
      26 -> CountDownLatch(1)
      29 -> TypeTable(9)
      else -> CodeWriter(0)
    }
  }

  /**
   * Only remoteSource is kept as payload. Kind and payload are assigned before this instance is
   * passed to the DeferredJob, so the job sees them set.
   */
  constructor(storageModule: StorageModule, remoteSource: RemoteSource, transform: DefaultTransform, result: ResultHolder) {
    kind = 14
    payload = remoteSource
    ConcurrentHashMap<Any, Any>()
    ArrayMap<Any, Any>()
    LinkedHashMap<Any, Any>()
    LinkedHashMap<Any, Any>()
    j_2.j(DeferredJob(this, 13))
  }

  /**
   * The settings cache file sits in the store's root directory, and readCachedSettings reads it
   * later.
   */
  constructor(fileStore: FileStore) {
    kind = 10
    payload = File(fileStore.rootDir as File, "com.crashlytics.settings.json")
  }

  companion object {
    @JvmStatic
    fun applyElevation(context: BindingContext, border: BorderModel?, view: View) {
      if (view is BorderSupport) {
        view.setBorder(context, border, view)
        return
      }
      view.elevation = if (border != null && !CommonUtils.isEmptyBorder(border)
        && (border.hasShadow.evaluate(context.expressionResolver) as Boolean) && border.shadow == null
      ) view.resources.getDimension(2131165380) else 0.0f
    }

    // Mirrors the bitmap horizontally.
    @JvmStatic
    fun flipHorizontally(bitmap: Bitmap): Bitmap {
      // Scaling x by -1 mirrors the columns, so in a 100-pixel-wide bitmap the pixel at x=0 ends
      // up at x=99.
      val matrix = Matrix()
      matrix.preScale(-1.0f, 1.0f)
      val flipped = Bitmap.createBitmap(
        bitmap, 0, 0, bitmap.width, bitmap.height, matrix, /* filter = */ false
      )
      // The result is treated as medium density whatever the source's density.
      flipped.density = DisplayMetrics.DENSITY_MEDIUM
      return flipped
    }
  }
}
