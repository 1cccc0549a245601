/*
 * Connects a Flutter app to Android: one method channel answers calls about BLE and activity
 * permissions, Fitness API step and workout history, a heart-rate service, launcher icons and
 * reviews, while two event channels carry service state and data. onAttachedToEngine must run
 * first, because it creates pluginScope, registers the channels, opens prefs and narrows
 * allowedPackages. onAttachedToActivity then provides the activityBinding that onMethodCall needs
 * before it answers anything. Slow queries run as coroutines on pluginScope and receive the
 * MethodChannel.Result to answer. Permission prompts are posted to the main looper through
 * mainHandler.
 */
package app.ble.plugin

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.PowerManager
import android.provider.Settings
import android.util.Base64
import android.util.Log
import android.view.View
import android.widget.ImageView

import com.google.android.gms.fitness.data.DataType

import java.io.PrintWriter
import java.io.StringWriter
import java.util.Calendar
import java.util.TimeZone
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.Semaphore
import java.util.concurrent.TimeUnit

import kotlin.time.Duration.Companion.seconds

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import app.ble.plugin.ActionCallback as PermissionResultCallback
import app.ble.plugin.ChannelCallback as ResultCallback
import app.ble.plugin.ActivityIcons as LauncherIcons

import ru.zenvonex.app.R
import ru.zenvonex.ble.HRPService

import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import callbacks.ResultCompletionListener
import channelextras.ChannelExtras
import channelinit.ChannelInit
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.EventChannel.EventSink
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel
import channelsetup.ChannelSetup
import app.dispatch2.DispatchTask
import io.flutter.embedding.engine.plugins.FlutterPlugin
import factories.InstanceFactory
import com.google.android.gms.fitness.Fitness
import com.google.android.gms.fitness.FitnessOptions
import listeners.TaskCompletionListener
import logging.Logging
import providers.PluginValueFactory
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.android.gms.auth.api.signin.GoogleSignIn

class FitnessBlePlugin : FlutterPlugin, MethodCallHandler, ActivityAware {

    val classLogger = Logging.logger(LoggerNameProvider(0))
    val permissionRequestCode = 111
    /**
     * Passed to GoogleSignIn.requestPermissions in signIn, so the activity result from the sign-in
     * prompt carries this code.
     */
    val signInRequestCode = 112

    val lazySignInOptions: Lazy<GoogleSignInOptions>

    /**
     * The sign-in options are not built at construction; they are created on the first read of
     * lazySignInOptions.value.
     */
    init {
        lazySignInOptions = lazy(PluginValueFactory(this, 2))
    }

    /**
     * Fair single-permit semaphore taken in onAttachedToEngine and given back in
     * onDetachedFromEngine, so a second engine attach blocks its thread until the first detach.
     */
    val initLock = Semaphore(1, true)
    /**
     * Every hasPermissions check, getAccountForExtension call and sign-in request below uses this
     * one set, so changing it changes what an account must have granted.
     */
    val fitnessOptions = FitnessOptions(HashSet<DataType>().apply {
        add(DataType.TYPE_STEP_COUNT_CUMULATIVE)
        add(DataType.TYPE_STEP_COUNT_DELTA)
        add(DataType.TYPE_ACTIVITY_SEGMENT)
        add(DataType.TYPE_HEART_RATE_BPM)
        add(DataType.TYPE_DISTANCE_DELTA)
    })
    val lazyInstance = lazy(InstanceFactory(1))
    val json get() = lazyInstance.value as Json
    /**
     * Read through the getter each time, so it returns the narrowed set after onAttachedToEngine
     * replaces allowedPackages.
     */
    val allowlist get() = allowedPackages
    /**
     * Below API 31 the array holds five permissions (four location/Bluetooth ones plus
     * BODY_SENSORS); from API 31 the three newer Bluetooth permissions make it eight.
     */
    val blePermissions =
        buildList {
            addAll(listOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN))
            add(Manifest.permission.BODY_SENSORS)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) addAll(listOf(Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT))
        }.toTypedArray()
    /**
     * Empty below API 29, where ACTIVITY_RECOGNITION does not exist as a runtime permission, so
     * askPedometer then asks for nothing.
     */
    val activityPermissions =
        (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) listOf(Manifest.permission.ACTIVITY_RECOGNITION) else listOf()).toTypedArray()
    /**
     * Each mutex is taken with tryLock in onMethodCall, so at most one steps query and one
     * workout-history query hold it at a time.
     */
    val stepsLimiter = Mutex()
    val historyLimiter = Mutex()
    /**
     * Starts with one entry and is replaced on attach by the entries that resolve on the device,
     * which may leave it empty.
     */
    var allowedPackages: Set<String> = setOf("com.fitness.debugger")
    val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Holds the results of callers waiting on the sign-in prompt started in signIn; they stay
     * queued until taken out.
     */
    val pendingSignIns = LinkedBlockingQueue<MethodChannel.Result>()
    /**
     * The same receiver object goes into both the register and unregister intents, so the service
     * is given the identical instance each time.
     */
    val statusReceiver = ServiceResultReceiver(this, lazy(InstanceFactory(2)).value as Handler)

    var flutterBinding: FlutterPlugin.FlutterPluginBinding? = null
    var prefs: SharedPreferences? = null
    /**
     * These sinks are ended and set to null in onDetachedFromEngine.
     */
    @JvmField var dataSubscription: EventSink? = null
    @JvmField var runningSubscription: EventSink? = null
    @JvmField var activityBinding: ActivityPluginBinding? = null
    @JvmField var savedBundle: Bundle? = null
    /**
     * Set only in onAttachedToEngine and cancelled in onDetachedFromEngine, so a launch before
     * attach throws UninitializedPropertyAccessException and a launch after detach gets a
     * cancelled job.
     */
    lateinit var pluginScope: CoroutineScope
    /**
     * Kept so onDetachedFromActivity can remove exactly the listener that was added.
     */
    var activityListener: ActivityResultHandler? = null

    /**
     * Also reached from onReattachedToActivityForConfigChanges; the matching detach removes the
     * old listener first, so after a detach-then-reattach only one result listener is registered.
     */
    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        activityBinding = binding
        ActivityResultHandler(this, binding).also {
            activityListener = it
            binding.addActivityResultListener(it)
        }
    }

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        initLock.acquire()
        // SupervisorJob keeps one failing query from cancelling the other jobs in the scope;
        // Dispatchers.IO keeps blocking Fitness calls off the main thread.
        pluginScope = CoroutineScope(Dispatchers.IO + SupervisorJob())
        flutterBinding = flutterPluginBinding
        val appContext = flutterPluginBinding.applicationContext
        val resources = appContext.resources
        val manager = appContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Notification channels exist only from API 26; older systems skip this block.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ChannelInit.prepare()
            val channel = ChannelSetup.create(resources.getString(R.string.ble_canal_name))
            channel.description = resources.getString(R.string.ble_canal_description)
            channel.lightColor = Color.argb(0, 17, 18, 46)
            ChannelSetup.applyLightSettings(channel)
            ChannelSetup.applySoundSettings(channel)
            ChannelSetup.applyVibrationSettings(channel)
            ChannelSetup.applyBadgeSettings(channel)
            ChannelSetup.applyVisibilitySettings(channel)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ChannelExtras.applyQSettings(channel)
                ChannelSetup.applyBubbleSettings(channel)
            }
            manager.createNotificationChannel(channel)
        }
        val messenger = flutterPluginBinding.binaryMessenger
        // The Dart side must use these exact channel names for calls and events to arrive here.
        val methodChannel = MethodChannel(messenger, "ru.zenvonex.ble.methods")
        val runningChannel = EventChannel(messenger, "ru.zenvonex.ble.service.running")
        val dataChannel = EventChannel(messenger, "ru.zenvonex.ble.service.data")
        runningChannel.setStreamHandler(WakeLockStreamHandler(this, 0))
        dataChannel.setStreamHandler(WakeLockStreamHandler(this, 1))
        methodChannel.setMethodCallHandler(this)
        // The "select" call stores the chosen device in this file.
        prefs = appContext.getSharedPreferences("HRPService", Context.MODE_PRIVATE)
        // Keep only the allowed packages that can be resolved on this device
        val installedPackages = allowedPackages.filter {
            // getPackageInfo throws NameNotFoundException for a package that is not installed, and
            // the catch turns that into false, dropping the entry.
            try {
                appContext.packageManager.run {
                    val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) 172544 else 131072
                    // From API 33 the PackageInfoFlags overload is used; older levels take the int
                    // overload.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) getPackageInfo(it, PackageManager.PackageInfoFlags.of(flags.toLong()))
                    else getPackageInfo(it, flags)
                }
                true
            } catch (e: Exception) {
                e.printStackTrace()
                return@filter false
            }
        }.toSet()
        allowedPackages = installedPackages
        // If the service is already running, it is given statusReceiver again so status updates
        // reach this newly attached engine.
        if (HRPService.isActive) appContext.startService(Intent(appContext, HRPService::class.java).setAction("ru.zenvonex.ble.ACTION_REGISTER").putExtra("EXTRA_STATUS_RECEIVER", statusReceiver))
    }

    override fun onDetachedFromActivity() {
        // The listener is removed through activityBinding before that field is cleared; clearing
        // it first would leave the listener registered.
        activityListener?.run {
            activityBinding?.removeActivityResultListener(this)
        }
        activityListener = null
        activityBinding = null
    }

    override fun onDetachedFromActivityForConfigChanges() {
        onDetachedFromActivity()
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Mirrors the register intent from attach, using the same receiver, so the running service
        // stops sending to this engine.
        if (HRPService.isActive) binding.applicationContext.startService(Intent(binding.applicationContext, HRPService::class.java).setAction("ru.zenvonex.ble.ACTION_UNREGISTER").putExtra("EXTRA_STATUS_RECEIVER", statusReceiver))
        runningSubscription?.endOfStream()
        runningSubscription = null
        dataSubscription?.endOfStream()
        dataSubscription = null
        // Cancelling the scope stops running queries. Releasing initLock afterwards lets a later
        // attach continue.
        pluginScope.cancel()
        initLock.release()
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        // Any Throwable below, including ones from argument casts or arithmetic, reaches the catch
        // at the end and is reported as result.error.
        try {
            val currentBinding = activityBinding
            val activity = currentBinding?.activity
            val messenger = flutterBinding?.binaryMessenger
            // Both checks apply to every method, even constant answers such as "hasBLE", so all
            // calls fail with code "1" or "2" until an activity and engine are attached.
            if (activity == null) result.error("1", "No activity defined", null)
            else if (messenger == null) result.error("2", "No active binding defined", null)
            else when (call.method ?: return result.notImplemented()) {
                "workoutSamples" -> {
                    val workoutId = call.argument<String>("id") ?: ""
                    // Align the requested range to 30-second buckets
                    val reducedFrom = (call.argument<Long>("startMillis") ?: 0L) / 30.seconds.inWholeMilliseconds * 30.seconds.inWholeMilliseconds
                    val reducedTo = (call.argument<Long>("stopMillis") ?: 0L).let { (it + 30.seconds.inWholeMilliseconds - 1) / 30.seconds.inWholeMilliseconds * 30.seconds.inWholeMilliseconds }
                    val recordsListTask = ArrayList<Any>()
                    val account = GoogleSignIn.getLastSignedInAccount(activity)
                    // An empty id, no signed-in account or missing Fitness permissions answer at
                    // once with an empty list.
                    if (workoutId != "" && account != null && GoogleSignIn.hasPermissions(account, fitnessOptions)) {
                        val historyClient = Fitness.getHistoryClient(activity, GoogleSignIn.getAccountForExtension(activity, fitnessOptions))
                        pluginScope.launch(block = WorkoutSamplesJob(historyClient, reducedFrom, reducedTo, recordsListTask, this, result))
                    } else {
                        result.success(recordsListTask)
                    }
                }

                "workoutHistory" -> {
                    val signedInAccount = GoogleSignIn.getLastSignedInAccount(activity)
                    // A null or disabled logger is treated like a missing permission and answers
                    // with an empty list.
                    if (signedInAccount != null && logger?.isEnabled() == true && GoogleSignIn.hasPermissions(signedInAccount, fitnessOptions)) {
                        val account = GoogleSignIn.getAccountForExtension(activity, fitnessOptions)
                        val now = Calendar.getInstance().timeInMillis
                        // Without startMillis the range is now-to-now.
                        val startTime = call.argument<Long>("startMillis") ?: now
                        val sessionsClient = Fitness.getSessionsClient(activity, account)
                        // If another history query holds the lock, this caller gets an empty list
                        // at once instead of waiting.
                        if (!historyLimiter.tryLock()) return result.success(emptyList<Any>())
                        pluginScope.launch(block = WorkoutHistoryJob(sessionsClient, startTime, now, this, result)).invokeOnCompletion(ResetCallback(this, 0))
                    } else {
                        result.success(emptyList<Any>())
                    }
                }

                "stepsHistory" -> {
                    val signedInAccount = GoogleSignIn.getLastSignedInAccount(activity)
                    if (signedInAccount != null && logger?.isEnabled() == true && GoogleSignIn.hasPermissions(signedInAccount, fitnessOptions)) {
                        val account = GoogleSignIn.getAccountForExtension(activity, fitnessOptions)
                        val now = Calendar.getInstance().timeInMillis
                        // The default bucket is 15 minutes, 900,000 ms. An aggregationMillis of 0
                        // makes the divisions below throw ArithmeticException, which becomes
                        // result.error.
                        val aggregatePeriod = call.argument<Int>("aggregationMillis")?.toLong() ?: TimeUnit.MINUTES.toMillis(15L)
                        val startTime = call.argument<Long>("startMillis") ?: now
                        // With a 900,000 ms bucket, start 1,000,000 rounds down to 900,000 and now
                        // 1,850,000 rounds up to (1,850,000+899,999)/900,000 = 3 → 2,700,000, so
                        // the range covers whole buckets.
                        val recordsStart = startTime / aggregatePeriod * aggregatePeriod
                        val recordsEnd = (now + aggregatePeriod - 1) / aggregatePeriod * aggregatePeriod
                        val historyClient = Fitness.getHistoryClient(activity, account)
                        if (!stepsLimiter.tryLock()) return result.success(emptyList<Any>())
                        pluginScope.launch { DailyStepsFlow(recordsStart, recordsEnd, aggregatePeriod, historyClient, this@FitnessBlePlugin, result)(this) }.invokeOnCompletion(ResetCallback(this, 1))
                    } else {
                        result.success(emptyList<Any>())
                    }
                }

                "hasBlePermissions" -> mainHandler.post(DispatchTask(blePermissions, ResultCallback(result, 0), activity, 10))
                "askBlePermissions" -> requestPermissions(activity, blePermissions, PermissionResultCallback(this, activity, result, 0))
                "hasSamsungHealth" -> result.success(false)
                "hasSamsungHealthPermissions" -> result.success(false)
                "hasBLE" -> result.success(true)
                "askSamsungHealthPermissions" -> result.success(false)
                "canUsePedometer" -> {
                    val account = GoogleSignIn.getLastSignedInAccount(activity)
                    // With Fitness permissions granted the answer is true. With only an account,
                    // the answer waits for the listSubscriptions task. With no account or no
                    // enabled logger it is false.
                    if (account != null && logger?.isEnabled() == true && GoogleSignIn.hasPermissions(account, fitnessOptions)) {
                        result.success(true)
                    } else if (logger?.isEnabled() == true && account != null) {
                        val recordingClient = Fitness.getRecordingClient(activity, GoogleSignIn.getAccountForExtension(activity, fitnessOptions))
                        recordingClient.listSubscriptions(DataType.TYPE_STEP_COUNT_CUMULATIVE).addOnCompleteListener(activity, ResultCompletionListener(result, 7))
                    } else {
                        result.success(false)
                    }
                }
                "askPedometer" -> requestPermissionsOnMain(activity, activityPermissions, PermissionResultCallback(activity, this, result))
                "scanDevices" -> requestPermissionsOnMain(activity, blePermissions, StepCallback(messenger, result, activity, currentBinding, 0))

                "select" -> {
                    // The reply goes out before the write. commit writes synchronously on this
                    // thread, and the device bytes are stored as Base64 text under "device".
                    result.success(null)
                    prefs?.edit()?.let {
                        it.putString("device", Base64.encodeToString(call.argument<ByteArray>("data"), Base64.DEFAULT))
                        it.commit()
                    }
                }

                "start" -> requestPermissionsOnMain(activity, blePermissions, PermissionResultCallback(this, activity, result, 2))

                "stop" -> {
                    result.success(null)
                    // Only a running service is stopped; otherwise the call just replies null.
                    if (HRPService.isActive) activity.stopService(Intent(activity, HRPService::class.java))
                }

                "changeIcon" -> try {
                    val defaultIcon = Pair("ru.zenvonex.app.MainActivity", "ic_launcher")
                    val icons = LauncherIcons.icons
                    // A missing name, or one not in the icon map, falls back to the default pair.
                    val selectedIcon = call.argument<String>("name")?.let { icons[it] } ?: defaultIcon
                    val packageName = activity.packageName
                    var drawable: Drawable? = null
                    // If more than one entry equals selectedIcon, the drawable from the last one
                    // is kept. getIdentifier returns 0 for an unknown mipmap, and getDrawable then
                    // throws, which the catch below reports as ICON_ERROR.
                    for (current in icons.values + defaultIcon) {
                        if (current == selectedIcon) {
                            val identifier = activity.resources.getIdentifier(current.second, "mipmap", packageName)
                            drawable = activity.resources.getDrawable(identifier, null)
                        }
                    }
                    if (drawable != null) {
                        val view = View.inflate(activity, R.layout.icon_layout, null)
                        view.findViewById<ImageView>(R.id.imgView)?.setImageDrawable(drawable)
                        // The dialog cannot be dismissed by back or outside taps, so its positive
                        // button is the only way out; the click listener is given the result and
                        // the call.
                        AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                            .setMessage(R.string.icon_check_message)
                            .setView(view)
                            .setCancelable(false)
                            .setPositiveButton(R.string.apply_icon, IconChangeClickListener(result, activity, call))
                            .show()
                    }
                } catch (e: Throwable) {
                    Log.e("ICON", "Drawable load error $e")
                    result.error("ICON_ERROR", e.toString(), e)
                }

                "acquireLock" -> pluginScope.launch(block = AcquireLockJob(result))
                "systemTimezone" -> result.success(TimeZone.getDefault().id)
                "points" -> result.success(logger?.points()?.toList())
                "askReview" -> {
                    val context = activity.applicationContext ?: activity
                    val reviewClient = ReviewManagerFactory.create(context)
                    reviewClient.requestReviewFlow().addOnCompleteListener(TaskCompletionListener(reviewClient, activity, result, 10))
                }

                "cleanupDataOlderThan" -> {
                    logger?.let { logger ->
                        (call.arguments as Long?)?.let { time -> runBlocking { DeleteSamplesLauncher(logger, time).run() } }
                    }
                    // Replies 0 whether or not anything was deleted, and also when the logger or
                    // argument is null.
                    result.success(0)
                }

                "openAppSystemConfig" -> {
                    // A failure to open the settings screen is swallowed, and the caller still
                    // gets null.
                    runCatching {
                        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            data = Uri.fromParts("package", activity.packageName, null)
                            activity.startActivity(this)
                        }
                    }
                    result.success(null)
                }
                "askTrackingPermissions" -> result.success(true)

                else -> result.notImplemented()
            }
        } catch (e: Throwable) {
            // The error code is the exception's simple class name, and the details carry the full
            // stack trace as text.
            val name = e::class.java.simpleName
            val message = e.message
            val stack = StringWriter().also { writer -> e.printStackTrace(PrintWriter(writer)); writer.close() }.toString()
            result.error(name, message, stack)
        }
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        onAttachedToActivity(binding)
    }

    companion object {
        /**
         * One fair permit shared by every plugin instance in the process, since it lives in the
         * companion.
         */
        private val sharedLock = Semaphore(1, true)

        /** Takes the shared lock off the main thread, and only then replies true on it; nothing releases the lock. */
        class AcquireLockJob(private val result: MethodChannel.Result) : suspend (CoroutineScope) -> Unit {
            // Semaphore.acquire is a blocking Java call, so a second acquireLock parks an IO
            // worker thread until a permit appears.
            override suspend fun invoke(scope: CoroutineScope) {
                sharedLock.acquire()
                withContext(Dispatchers.Main) { ResultSuccessCoroutine(result, null).invoke(this, null) }
            }
        }

        @JvmField
        var logger: Logger2? = null

        @JvmStatic
        fun bundleToMap(plugin: FitnessBlePlugin, bundle: Bundle) = HashMap<String, Any>().apply { for (s in bundle.keySet()) bundle[s]?.let { this[s] = it } }

        @JvmStatic
        fun Context.requestIgnoreBatteryOptimizations() {
            (getSystemService(Context.POWER_SERVICE) as PowerManager).run {
                // Opens the system prompt only when the app is not already exempt from battery
                // optimizations, so repeated calls do nothing once it is granted.
                if (!isIgnoringBatteryOptimizations(packageName)) startActivity(Intent().apply {
                    action = Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS
                    data = Uri.parse("package:${packageName}")
                })
            }
        }
    }

    fun requestPermissions(activity: Activity, permList: Array<String>, callback: (Boolean) -> Unit) {
        // Without an activity binding the callback gets false at once and no prompt is shown.
        val binding = activityBinding ?: return callback(false)
        // The result listener is added before the request so the answer cannot come back before
        // anything listens for it; 1025 is the request code passed with the prompt.
        binding.addRequestPermissionsResultListener(PermissionRequest(this, binding, permList, callback, activity))
        activity.requestPermissions(permList, 1025)
    }

    fun signIn(activity: Activity, result: MethodChannel.Result) {
        val account = GoogleSignIn.getLastSignedInAccount(activity)
        // Without the Fitness permissions the result is queued and the consent prompt is shown.
        // Nothing is answered here; the call returns with the result still pending.
        if (!GoogleSignIn.hasPermissions(account, fitnessOptions)) {
            pendingSignIns.add(result)
            GoogleSignIn.requestPermissions(activity, signInRequestCode, account, fitnessOptions)
            return
        }
        val recordingClient = Fitness.getRecordingClient(activity, GoogleSignIn.getAccountForExtension(activity, fitnessOptions))
        // With permissions already granted, the answer waits for the step-count subscription list.
        // The listener is given the recording client, the plugin and the activity.
        recordingClient.listSubscriptions(DataType.TYPE_STEP_COUNT_CUMULATIVE).addOnCompleteListener(activity, SignInCompleteListener(result, this, activity, recordingClient))
    }

    fun requestPermissionsOnMain(activity: Activity, permList: Array<String>, callback: (Boolean) -> Unit) {
        // The permission check runs on the main looper, and the caller's callback is handed to the
        // StepCallback wrapper with the activity and list.
        mainHandler.post(DispatchTask(permList, StepCallback(callback, this, activity, permList, 1), activity, 10))
    }

}

/**
 * Brings the companion into scope with with(FitnessBlePlugin), so the call resolves to the
 * companion's Context extension on the given context.
 */
fun FitnessBlePlugin.requestIgnoreBatteryOptimizations(context: Context) = with(FitnessBlePlugin) { context.requestIgnoreBatteryOptimizations() }
