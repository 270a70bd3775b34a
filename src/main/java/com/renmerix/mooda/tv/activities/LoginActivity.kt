/*
 * Runs the device sign-in screen. onCreate exits to an error screen when the native library is
 * missing; otherwise it sizes the layout for non-TV screens, shows the loading state with
 * animations and arms the recovery QR. It then loads the stored device identity and starts an
 * update check from the database value constants/blob2. Sign-in runs through proceedWithLogin,
 * which first goes through startPairingStartupGate to set firebaseReady and configReady. It then
 * picks paired login, credential sign-in or the cached login, and launchLogin starts
 * LoginLaunchRunnable at most once through launchGuard. The counters sessionEpoch and
 * sessionGuard.generation are raised in onDestroy so that callbacks holding an older id are
 * rejected, and the handler runnables are removed on error, reset and destroy.
 */
package com.renmerix.mooda.tv.activities

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Color
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.util.Base64
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.Keep
import androidx.core.view.ViewCompat
import app.core.AdmissionGate
import app.core.Base64Helper
import app.core.AppHelper
import app.core.initialize
import app.core.AppUtils2
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import app.core.CommonUtils
import app.core.ConfigFetchTask
import app.core.DeviceIds
import app.core.DevicePairingManager
import app.core.DimensionRange
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import com.google.zxing.qrcode.QRCodeWriter
import app.core.Blob3ResultCallback
import app.core.ErrorTextFilter
import app.core.InputSanitizer
import app.core.LoginCheckRunnable
import app.core.LoginClickListener
import app.core.LoginCompleteListener
import app.core.PairingCredentialStore
import app.core.QrEncoder
import app.core.RecoveryPayload
import app.core.TaggedBytes
import app.core.TaskRunnable
import app.core.UpdateChecker
import app.core.UpdateFailureListener
import app.core.ViewAction
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.IgnoreExtraProperties
import com.google.firebase.database.PropertyName
import com.google.firebase.database.ValueEventListener
import com.renmerix.mooda.tv.R
import com.renmerix.mooda.tv.utils.NativeStartupConnectionPolicy
import com.renmerix.mooda.tv.utils.NativeUtils
import java.security.MessageDigest
import java.util.Locale
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import org.json.JSONObject

/**
 * Owns all sign-in state as mutable fields, which the app.core listeners and runnables read and
 * write through this instance.
 */
class LoginActivity : Activity() {

    /**
     * Runs on the main thread, dispatching at once when already there. The SupervisorJob keeps a
     * failed child from cancelling the other jobs, and onDestroy cancels the whole scope, which
     * stops the startup gate, paired login and main launch jobs.
     */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    var dataListener: ValueEventListener? = null
    var pairedLoginJob: Job? = null
    /**
     * Read by isLoginReady, proceedWithLogin and signInWithCredentials to stop work;
     * onActivityResult clears it before recreate.
     */
    @Volatile var destroyed = false
    /**
     * Cleared when startPairedLogin begins and set inside its coroutine only while the device is
     * still linked; isLoginReady needs it true on a linked device.
     */
    @Volatile var pairingPending = false
    /**
     * Both readiness flags are set together by the startup gate coroutine and cleared by
     * executeSplitAwareFullReset. configReady is also cleared on offline startup and after a
     * failed cached login.
     */
    @Volatile var firebaseReady = false
    @Volatile var configReady = false
    /**
     * Decides the branch in proceedWithLogin: cached login only when true, credential sign-in when
     * false. signInWithCredentials and verifyFirebaseToken stop when it is true.
     */
    @Volatile var loginFinished = false
    /**
     * When true, proceedWithLogin goes straight to credential sign-in before the pairing check.
     */
    @Volatile var forceCredentialLogin = false
    var startupGateJob: Job? = null
    var mainLaunchJob: Job? = null
    var startupFlag = false
    @JvmField
    var sessionEpoch = 0L
    var sessionFlag = false

    var qrHint: Pair<*, *>? = null

    @JvmField
    var pendingConfig: DeviceIds? = null
    @JvmField
    var currentConfig: DeviceIds? = null

    var pulseAnimator: ObjectAnimator? = null
    var waveAnimator: ValueAnimator? = null

    var statusJob: Job? = null
    var lastStatus: String? = null
    var lastStatusTime = 0L
    var deviceReported = false
    var workerJob: Job? = null
    var attemptCount = 0

    @JvmField
    val recoveryRunnable = Runnable {
        showRecoveryQr()
    }

    @JvmField
    val timeoutRunnable = object : Runnable {
        override fun run() {
            if (!loginInProgress.get() && !isFinishing && !isDestroyed) {
                showRecoveryQr()
            }
        }
    }

    @JvmField
    val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Armed for 60000 ms by every signInWithCredentials call, which removes any earlier copy
     * first, so at most one is pending. clearLocalSessionState, showError and onDestroy remove it.
     */
    val failsafeRunnable = Runnable {
        Log.e(TAG, "⚠️ FAILSAVE TRIGGERED: Login took > 60s. Showing error.")
        cancelAnimations()
        showStartupError()
    }

    /**
     * Emptied in onDestroy.
     */
    val pendingCallbacks = java.util.ArrayList<Any>()

    @JvmField
    val loginInProgress = AtomicBoolean(false)
    /**
     * generation is the session id returned by getSessionId. sequence must equal
     * AdmissionGate.globalCounter for canProceedLogin and isSessionValid to pass.
     */
    val sessionGuard = AdmissionGate()
    /**
     * Taken by compareAndSet in launchLogin, so only the first admitted call starts
     * LoginLaunchRunnable.
     */
    val launchGuard = AtomicBoolean(false)
    /** Set by the first MainActivity launch, so MainActivity starts at most once. */
    val mainLaunchStarted = AtomicBoolean(false)

    var activationLayout: LoginActivationLayout? = null
    /**
     * Released once in onDestroy through its released flag, then set to null.
     */
    var artworkLoader: LoginArtworkLoader? = null

    // Read and set by LoginClickListener, ProvisionResetClickListener and the device registration
    // (AuthenticatedSessionCallback): a refresh that recreates the activity, a reset in progress,
    // the registration's jobs, the account|device it runs for, its deadline and sync flag.
    @JvmField
    var startupComplete = false
    /**
     * Set false in the finally of runFullProvisionReset.
     */
    @Volatile var ready = false
    var errorJob: Job? = null
    var sessionJob: Job? = null
    var deviceLabel: String? = null
    var lastAttemptTime = 0L
    @Volatile var syncStarted = false

    companion object {
        private const val TAG = "LoginActivity"

        // The static forms the Java runnables and the coroutine helpers call.
        @JvmStatic
        fun canProceedLogin(activity: LoginActivity, sessionId: Long, uid: Long?) = activity.canProceedLogin(sessionId, uid)

        /**
         * Delegates to the same instance check as canProceedLogin, so both give the same answer
         * for the same arguments.
         */
        @JvmStatic
        fun isCurrentAttempt(activity: LoginActivity, sessionId: Long, uid: Long?) = activity.canProceedLogin(sessionId, uid)

        @JvmStatic
        fun matchesCurrentSession(sessionId: Long, activity: LoginActivity, uid: String) = activity.matchesCurrentSession(sessionId, uid)

        /**
         * forceFirstRun is passed positionally as useDrmUser. sessionId and fallbackAdmin take
         * their null defaults, so the launch uses the current generation as its session id.
         */
        @JvmStatic
        fun launchLogin(activity: LoginActivity, account: String, access: String, serverUrl: String, userAgent: String?, forceFirstRun: Boolean) =
            activity.launchLogin(account, access, serverUrl, userAgent, forceFirstRun)

        /**
         * Maps the policy result's ordinal to a message resource, with a null configuredUrl passed
         * as an empty string. Ordinal 0 gives null (no message), 1 the connection error, 2 invalid
         * credentials and 3 expired subscription. For example, ordinal 2 returns
         * R.string.startup_invalid_credentials, and any ordinal above 3 throws
         * NoWhenBranchMatchedException.
         */
        fun startupMessageRes(
            statusCode: Int,
            remoteWriteAccess: Boolean,
            configuredUrl: String?,
            remoteRecorded: Boolean,
            bootCount: Int?
        ): Int? = when (
            NativeStartupConnectionPolicy.resolveStartupConnection(
                statusCode,
                remoteWriteAccess,
                configuredUrl.orEmpty(),
                remoteRecorded,
                bootCount
            ).ordinal
        ) {
            0 -> null
            1 -> R.string.startup_connection_error_message
            2 -> R.string.startup_invalid_credentials
            3 -> R.string.subscription_expired
            else -> throw NoWhenBranchMatchedException()
        }
    }

    /**
     * Needs both readiness flags and not destroyed. On a linked device it also needs
     * pairingPending, so a linked device reads false until the paired login coroutine sets that
     * flag.
     */
    fun isLoginReady(): Boolean {
        return firebaseReady && configReady && !destroyed &&
                (!DevicePairingManager.forContext(this).isLinked() || pairingPending)
    }

    /**
     * Suspends until the task completes and resumes with its result, or throws its failure, which
     * the callers catch by type. The direct executor runs the listener on whichever thread
     * completes the task, and the isActive check skips resuming a coroutine that has already been
     * cancelled.
     */
    suspend fun <T> awaitStartupTask(task: Task<T>): T = suspendCancellableCoroutine { continuation ->
        task.addOnCompleteListener(Executor { it.run() }, OnCompleteListener<T> { completed ->
            if (continuation.isActive) {
                val failure = completed.exception
                // Cancellation is tested before the exception, so a cancelled task cancels the
                // coroutine rather than resuming it with a failure.
                if (completed.isCanceled) continuation.cancel()
                else if (failure != null) continuation.resumeWithException(failure)
                else continuation.resume(completed.result)
            }
        })
    }

    /**
     * The result is cached in AppHelper.cachedIsTelevision. Any one of the UI mode or the three features
     * marks the device as a TV.
     */
    private fun isTelevisionDevice(): Boolean {
        AppHelper.cachedIsTelevision?.let { return it }
        val packageManager = packageManager
        // UI_MODE_TYPE_MASK keeps only the type bits of uiMode before comparing against the
        // television type.
        val television = (resources.configuration.uiMode and Configuration.UI_MODE_TYPE_MASK) ==
                Configuration.UI_MODE_TYPE_TELEVISION ||
                packageManager.hasSystemFeature("android.hardware.type.television") ||
                packageManager.hasSystemFeature("android.software.leanback") ||
                packageManager.hasSystemFeature("android.software.leanback_only")
        AppHelper.cachedIsTelevision = television
        return television
    }

    /**
     * Everything after the native library check depends on that library, because NativeUtils
     * supplies the database URL, email and password used later.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without the native library the activity hands off with code N01 and returns before any
        // layout is set or runnable is posted.
        if (!NativeUtils.isNativeLoaded()) {
            startActivity(
                Intent(this, DeviceValidationErrorActivity::class.java)
                    .putExtra("device_validation_code", "N01")
            )
            finish()
            return
        }
        // A process-wide JVM property that makes Java networking prefer IPv4 sockets.
        System.setProperty("java.net.preferIPv4Stack", "true")

        setContentView(R.layout.activity_login)
        AppHelper.applyEdgeToEdgeActivity(this, findViewById(R.id.login_root))

        // Only non-TV screens are resized through DimensionRange; on a TV the layout keeps its XML
        // sizes.
        if (!isTelevisionDevice()) {
            val root = findViewById<View>(R.id.login_root)
            if (root != null) {
                val screenMetrics = DimensionRange(11, this, root)
                val loginPanel = findViewById<LinearLayout>(R.id.login_center_panel)
                if (loginPanel != null) {
                    val params = loginPanel.layoutParams as? FrameLayout.LayoutParams
                    if (params != null) {
                        params.width = screenMetrics.width(0.88f)
                        loginPanel.layoutParams = params
                    }
                }
                val logo = findViewById<ImageView>(R.id.loading_logo)
                if (logo != null) {
                    val params = logo.layoutParams
                    if (params != null) {
                        params.width = screenMetrics.width(0.82f)
                        params.height = screenMetrics.height(0.29f)
                        logo.layoutParams = params
                    }
                }
                val loadingText = findViewById<TextView>(R.id.loading_text)
                loadingText?.textSize = screenMetrics.textSize(0.031f, 13f, 20f)
                val loadingProgress = findViewById<View>(R.id.loading_progress)
                if (loadingProgress != null) {
                    val params = loadingProgress.layoutParams
                    if (params != null) {
                        params.width = screenMetrics.width(0.55f)
                        params.height = screenMetrics.height(0.007f, 3f)
                        loadingProgress.layoutParams = params
                    }
                }
                listOf(R.id.btn_refresh, R.id.btn_full_reset).forEach { buttonId ->
                    val button = findViewById<Button>(buttonId)
                    if (button != null) {
                        // View.minimumHeight and TextView.minHeight are separate minimums; both
                        // are zeroed so that neither raises the computed height.
                        button.minimumHeight = 0
                        button.minHeight = 0
                        val params = button.layoutParams
                        params.height = screenMetrics.height(0.072f, 36f, 58f)
                        button.layoutParams = params
                        button.textSize = screenMetrics.textSize(0.024f, 11f, 16f)
                    }
                }
                val version = findViewById<TextView>(R.id.loading_version)
                if (version != null) {
                    val params = version.layoutParams as? FrameLayout.LayoutParams
                    if (params != null) {
                        params.bottomMargin = screenMetrics.height(0.018f, 4f)
                        version.layoutParams = params
                    }
                    version.textSize = screenMetrics.textSize(0.019f, 9f, 13f)
                }

                // Pins the MAC and device id texts to the bottom-start corner at two different
                // bottom offsets.
                layoutTextView(findViewById(R.id.loading_mac_address), 0.089f)
                layoutTextView(findViewById(R.id.loading_device_id), 0.033f)
            }
        }

        // The background and logo load before any state is shown; showLoadingState and
        // showRecoveryQr later swap the background drawable through the same loader.
        activationLayout = LoginActivationLayout(findViewById<FrameLayout>(R.id.login_root))
        val loader = LoginArtworkLoader(
            this,
            findViewById<ImageView>(R.id.login_background),
            findViewById<ImageView>(R.id.loading_logo)
        )
        loader.load(loader.backgroundView, R.drawable.login_activation_loading)
        loader.load(loader.logoView, R.drawable.loading_splash)
        artworkLoader = loader

        // The pair button is shown only on non-TV devices, with LoginClickListener kind 0.
        if (!isTelevisionDevice()) {
            findViewById<Button>(R.id.login_pair_from_tv).apply {
                visibility = View.VISIBLE
                setOnClickListener(LoginClickListener(this@LoginActivity, 0))
            }
        }

        showLoadingState()
        startAnimations()

        // If the screen is still up after 8 seconds, the recovery QR appears, provided
        // currentConfig is known by then.
        mainHandler.postDelayed(recoveryRunnable, 8000)

        // A failed constants initialisation is logged and startup goes on.
        try {
            AppHelper.constantsManager.initialize(this)
        } catch (e: Exception) {
            Log.e(TAG, "ConstantsManager FAILED TO INITIALIZE!", e)
        }

        // This synchronous read sets both configs and fills the device info. It does not start
        // sign-in.
        val identity = AppUtils2.loadVerifiedIdentity(this)
        if (identity != null) {
            currentConfig = identity
            pendingConfig = identity
            showDeviceInfo(identity)
        }

        val updateChecker = UpdateChecker(this)
        Thread(NavigationTask(this, 21)).start()
        // The identity, read off the main thread, is adopted and starts the sign-in (ViewAction kind 15).
        Thread { AppUtils2.loadVerifiedIdentity(this)?.let { mainHandler.post(ViewAction(15, this, it)) } }.start()
        // An empty callback that both update paths receive, so nothing in this activity runs after
        // the check.
        val onUpdateChecked = {}
        // A null or empty sanitised URL takes the API update check instead of the database read.
        val dbUrl = InputSanitizer.sanitizeDatabaseUrl(NativeUtils.getFirebaseDbUrl())
        if (!dbUrl.isNullOrEmpty()) {
            // A one-shot read: success goes to Blob3ResultCallback wrapping ConfigFetchTask, and
            // failure goes to UpdateFailureListener with the same checker and callback.
            val task = FirebaseDatabase.getInstance(dbUrl).getReference("constants/blob2").get()
            val blobHandler = ConfigFetchTask(0, updateChecker, onUpdateChecked)
            task.addOnSuccessListener(Blob3ResultCallback(0, blobHandler))
                .addOnFailureListener(UpdateFailureListener(0, updateChecker, onUpdateChecked))
        } else {
            Log.e("AppUpdateManager", "Firebase DB URL is empty, fallback to API check")
            updateChecker.checkForUpdates(onUpdateChecked)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 401 is handled. It clears destroyed before recreate so the new
        // instance starts unblocked.
        if (requestCode == 401) {
            destroyed = false
            recreate()
        }
    }

    override fun onDestroy() {
        // Both session counters are raised first, so any listener still in flight compares its
        // captured id against a new value and drops its result.
        sessionEpoch++
        sessionGuard.generation.incrementAndGet()
        pendingCallbacks.clear()
        scope.cancel()
        val loader = artworkLoader
        // The released flag makes the request clearing run only once per loader.
        if (loader != null && !loader.released) {
            loader.released = true
            val requests = loader.requestManager
            requests.clear(loader.backgroundView)
            requests.clear(loader.logoView)
        }
        artworkLoader = null
        super.onDestroy()
        cancelAnimations()
        mainHandler.run {
            removeCallbacks(failsafeRunnable)
            removeCallbacks(recoveryRunnable)
            removeCallbacks(timeoutRunnable)
        }
    }

    /**
     * Locked when there is no access and either login has not finished or offline access is not
     * allowed. For example, with no access, login finished and offline allowed, it returns false.
     */
    fun isDeviceLockedOut(): Boolean {
        val accessState = QrEncoder.accessState(this)
        return !accessState.hasAccess() && (!loginFinished || !accessState.allowsOfflineAccess())
    }

    /**
     * Returns sessionGuard.generation, not sessionEpoch.
     */
    fun getSessionId(): Long {
        return sessionGuard.generation.get()
    }

    /**
     * Needs the admission sequence to match the global counter, both readiness flags, an
     * unfinished login, a live activity and an unlinked device, so it is false whenever the device
     * is linked.
     */
    fun isSessionValid(): Boolean {
        return AdmissionGate.globalCounter.get() == sessionGuard.sequence &&
                firebaseReady &&
                configReady &&
                !loginFinished &&
                !destroyed && !isFinishing && !isDestroyed &&
                !DevicePairingManager.forContext(this).isLinked()
    }

    /**
     * Adds to isSessionValid that the id is still current and that Firebase's current user has the
     * same uid as the user given.
     */
    fun isUserStillCurrent(sessionId: Long, user: FirebaseUser): Boolean {
        return sessionId == getSessionId() &&
                isSessionValid() && FirebaseAuth.getInstance().currentUser?.uid == user.uid
    }

    /**
     * Like isUserStillCurrent but takes a uid string and also fails while loginInProgress is set.
     */
    fun matchesCurrentSession(sessionId: Long, uid: String): Boolean {
        return sessionId == getSessionId() &&
                isSessionValid() &&
                !loginInProgress.get() &&
                FirebaseAuth.getInstance().currentUser?.uid == uid
    }

    /**
     * deviceReported is set before the skip check, so a call with skipRegistration true also uses
     * up the single report. A null sanitised URL or key silently skips the TaskRunnable (kind 7)
     * thread.
     */
    fun registerDeviceOnce(skipRegistration: Boolean, key: String, sessionId: Long, user: FirebaseUser) {
        if (!deviceReported && isUserStillCurrent(sessionId, user)) {
            deviceReported = true
            if (!skipRegistration) {
                val dbUrl = InputSanitizer.sanitizeDatabaseUrl(NativeUtils.getFirebaseDbUrl())
                if (dbUrl != null) {
                    val safeKey = InputSanitizer.sanitizeKey(key)
                    if (safeKey != null) {
                        Thread(TaskRunnable(this, dbUrl, safeKey, 7)).start()
                    }
                }
            }
        }
    }

    /**
     * uid is compared with getSessionId(), not with a user id. For example, launchLogin with a
     * null sessionId passes a null uid, so only readiness, the admission sequence and the
     * generation are checked. The generation equals the launch id taken a moment before.
     */
    fun canProceedLogin(sessionId: Long, uid: Long?): Boolean {
        return isLoginReady() &&
                AdmissionGate.globalCounter.get() == sessionGuard.sequence &&
                sessionGuard.generation.get() == sessionId &&
                (uid == null || uid == getSessionId() && isSessionValid())
    }

    fun clearCachedConfig() {
        try {
            // Clears the whole mda_cfg_v3 file; apply writes it to disk asynchronously.
            getSharedPreferences("mda_cfg_v3", MODE_PRIVATE).edit().clear().apply()
        } catch (e: Exception) {
            CommonUtils.logError("Cache clear error: ", e.message, TAG)
        }
    }

    /**
     * SHA-256 over timestamp|username|password|userAgent|androidId|packageName, written as
     * lowercase hex. 32 bytes give 64 characters, since %02x turns each signed Byte into two
     * unsigned hex digits. A null ANDROID_ID becomes default, and an exception yields an empty
     * string.
     */
    fun computeIntegrityHash(username: String, password: String, timestamp: Long, userAgent: String): String {
        return try {
            val androidId = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID) ?: "default"
            val payload = "$timestamp|$username|$password|$userAgent|$androidId|$packageName"
            val hashBytes = MessageDigest.getInstance("SHA-256").digest(payload.toByteArray(Charsets.UTF_8))

            hashBytes.joinToString("") { "%02x".format(it) }
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * The timestamp and the salt are joined with no separator, and the salt is built from
     * packageName, ANDROID_ID and a fixed suffix.
     */
    fun computeTimestampHash(timestamp: Long): String {
        return try {
            val androidId = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID) ?: "default"
            val salt = "${packageName}_${androidId}_mooda_v3_secure"
            val hashBytes = MessageDigest.getInstance("SHA-256").digest("$timestamp$salt".toByteArray(Charsets.UTF_8))

            hashBytes.joinToString("") { "%02x".format(it) }
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * A missing x3 fails at once. The other fields are read in their stored, still-encoded form,
     * so the hash is recomputed over exactly what is on disk.
     */
    fun verifyCacheIntegrity(prefs: SharedPreferences): Boolean {
        return try {
            val storedHash = prefs.getString("x3", null) ?: return false
            val timestamp = prefs.getLong("x1", 0L)
            val username = prefs.getString("d1", "") ?: ""
            val password = prefs.getString("d2", "") ?: ""
            val userAgent = prefs.getString("d3", "") ?: ""

            val computedHash = computeIntegrityHash(username, password, timestamp, userAgent)

            if (storedHash == computedHash) {
                true
            } else {
                Log.w(TAG, "[WARN] Integrity hash mismatch - data was modified!")
                false
            }
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Checks run in this order: timestamp hash, reboot with the clock gone backwards, negative
     * age, zero timestamp, required fields, full integrity hash, then decoding. Every tamper check
     * clears the cache before returning null.
     */
    fun readCachedLogin(): CachedLoginData? {
        return try {
            val prefs = getSharedPreferences("mda_cfg_v3", MODE_PRIVATE)

            val timestamp = prefs.getLong("x1", 0L)
            val storedHash = prefs.getString("x2", null)
            val storedBootCount = prefs.getInt("x4", -1)

            val expectedHash = computeTimestampHash(timestamp)

            // A file with nothing stored has no x2, so the null stored hash fails this comparison
            // and the clear runs before the zero-timestamp check is reached.
            if (storedHash != expectedHash) {
                Log.w(TAG, "[WARN] Cache timestamp hash mismatch - possible tampering!")
                clearCachedConfig()
                return null
            }

            val currentBootCount = Settings.Global.getInt(
                contentResolver,
                Settings.Global.BOOT_COUNT,
                0
            )

            // A stored boot count of -1 means none was saved, and the reboot test is skipped. For
            // example, stored 5, current 6 and the clock behind the saved timestamp clears the
            // cache.
            if (storedBootCount != -1 &&
                currentBootCount != storedBootCount &&
                System.currentTimeMillis() < timestamp) {
                Log.w(TAG, "[WARN] Device time went backwards after reboot - cache invalidated!")
                clearCachedConfig()
                return null
            }

            // With an unchanged boot count, a clock behind the saved timestamp is caught here
            // instead.
            val age = System.currentTimeMillis() - timestamp
            if (age < 0) {
                Log.w(TAG, "[WARN] Negative cache age detected - time manipulation!")
                clearCachedConfig()
                return null
            }

            if (timestamp == 0L) {
                return null
            }

            val encodedUsername = prefs.getString("d1", null)
            val encodedPassword = prefs.getString("d2", null)
            val storedServerUrl = prefs.getString("d3", null)
            val userAgent = prefs.getString("d4", null)

            if (!encodedUsername.isNullOrEmpty() &&
                !encodedPassword.isNullOrEmpty() &&
                !storedServerUrl.isNullOrEmpty()) {
                if (!verifyCacheIntegrity(prefs)) {
                    Log.w(TAG, "[WARN] Cache integrity check failed - data modified!")
                    clearCachedConfig()
                    return null
                }

                // Decoded with Base64Helper, then passed through stripWhitespace with 128. An
                // empty result for either value, or an empty sanitised URL, gives null.
                val username = InputSanitizer.stripWhitespace(128, Base64Helper.decode(encodedUsername))
                val password = InputSanitizer.stripWhitespace(128, Base64Helper.decode(encodedPassword))
                val serverUrl = InputSanitizer.sanitizeUrlOrDefault(storedServerUrl, "")

                if (username.isEmpty() || password.isEmpty() || serverUrl.isEmpty()) {
                    null
                } else {
                    // remainingHours is always 0 on this path.
                    CachedLoginData(username, password, serverUrl, userAgent, 0)
                }
            } else {
                null
            }

        } catch (e: Exception) {
            CommonUtils.logError("Cache read error: ", e.message, TAG)
            null
        }
    }

    /**
     * Only non-blank String values come back. For example, a number, JSONObject.NULL or "  " all
     * give null.
     */
    fun optStringOrNull(json: JSONObject, key: String): String? {
        val value = json.opt(key)
        return (value as? String)
            ?.takeUnless { it.isBlank() }
    }

    /**
     * A null sessionId means the current generation is used and the uid part of canProceedLogin is
     * skipped. Because && short-circuits, a call rejected by canProceedLogin does not take
     * launchGuard.
     */
    fun launchLogin(
        accountValue: String,
        accessValue: String,
        serverUrl: String,
        userAgent: String?,
        useDrmUser: Boolean = false,
        sessionId: Long? = null,
        fallbackAdmin: String? = null
    ) {
        val launchSessionId = sessionId ?: getSessionId()
        if (canProceedLogin(launchSessionId, sessionId) && launchGuard.compareAndSet(false, true)) {
            // LoginCheckRunnable kind 6 is queued on the UI thread before the launch thread
            // starts.
            runOnUiThread(LoginCheckRunnable(this, launchSessionId, sessionId, 6))
            Thread(
                LoginLaunchRunnable(
                    serverUrl,
                    useDrmUser,
                    this,
                    accountValue,
                    accessValue,
                    launchSessionId,
                    sessionId,
                    fallbackAdmin,
                    userAgent
                )
            ).start()
        }
    }

    /**
     * A running mainLaunchJob makes repeat calls no-ops. The cache is read on the main dispatcher,
     * and a null cache ends the job without launching.
     */
    fun launchMainOnce(drmOnly: Boolean) {
        if (!isLoginReady() || isFinishing || isDestroyed) return
        if (mainLaunchJob?.isActive == true) return
        mainLaunchJob = scope.launch {
            val cachedConfig = readCachedLogin() ?: return@launch
            launchLogin(
                accountValue = cachedConfig.username,
                accessValue = cachedConfig.password,
                serverUrl = cachedConfig.serverUrl,
                userAgent = cachedConfig.userAgent,
                useDrmUser = drmOnly
            )
        }
    }

    fun showStartupError() {
        showError(getString(R.string.startup_connection_error_message), true)
    }

    /**
     * The version text is hidden whatever the argument is.
     */
    fun setLoadingVisible(visible: Boolean) {
        val visibility = if (visible) View.VISIBLE else View.GONE
        findViewById<View>(R.id.loading_mac_address)?.visibility = visibility
        findViewById<View>(R.id.loading_device_id)?.visibility = visibility
        findViewById<View>(R.id.loading_version)?.visibility = View.GONE
    }

    fun layoutTextView(target: TextView?, bottomRatio: Float) {
        if (target == null) return
        val params = target.layoutParams as? FrameLayout.LayoutParams ?: return
        // Measured from the window's decor view; onCreate measures the other views from
        // login_root.
        val screenMetrics = DimensionRange(11, this, window.decorView)
        val horizontal = screenMetrics.width(0.038f, 8f)
        params.gravity = Gravity.START or Gravity.BOTTOM
        params.marginStart = horizontal
        params.marginEnd = horizontal
        params.bottomMargin = screenMetrics.height(bottomRatio, 4f)
        target.layoutParams = params
        target.textAlignment = View.TEXT_ALIGNMENT_VIEW_START
    }

    /**
     * Jobs and flags are stopped first, and every pending handler message is dropped (failsafe,
     * recovery and timeout included), so no old callback runs during the reset. The pairing is
     * undone first (its records, keys and account sign-in: PairingLock.sync), as the split-aware
     * form of this reset does; one that cannot be undone stops the reset with its message.
     */
    fun executeSplitAwareFullReset(currentConfig: DeviceIds) {
        startupGateJob?.cancel()
        pairedLoginJob?.cancel()
        mainLaunchJob?.cancel()
        configReady = false
        firebaseReady = false
        pairingPending = false
        dataListener = null
        mainHandler.removeCallbacksAndMessages(null)
        scope.launch {
            val pairing = DevicePairingManager.forContext(this@LoginActivity)
            // withContext runs the unlink on IO and resumes on the main dispatcher, so the state
            // checks and clearLocalSessionState run on the UI thread.
            val unlinked = kotlinx.coroutines.withContext(Dispatchers.IO) {
                app.core.PairingLock(this@LoginActivity, com.google.firebase.FirebaseApp.getInstance(), pairing).sync(null)
            }
            if (unlinked == app.core.EnrollmentState.SHARED || unlinked == app.core.EnrollmentState.UNAVAILABLE) {
                showError(getString(R.string.pairing_restore_unavailable), true)
                return@launch
            }
            // Any state other than SHARED or UNAVAILABLE continues into the local wipe and a fresh
            // sign-in.
            clearLocalSessionState(currentConfig)
        }
    }

    /** The full reset button's job (ProvisionResetClickListener); ready lets the next click in. */
    fun runFullProvisionReset(config: DeviceIds) {
        // The finally runs as soon as executeSplitAwareFullReset returns, which is after its
        // coroutine is launched, not after the unlink finishes.
        try {
            executeSplitAwareFullReset(config)
        } finally {
            ready = false
        }
    }

    /**
     * Wipes the cached login, pairing credentials, install and DRM flags and the Firebase session,
     * then signs in again. The reset has cleared firebaseReady, so signInWithCredentials first
     * goes through startPairingStartupGate.
     */
    fun clearLocalSessionState(currentConfig: DeviceIds) {
        dataListener = null

        mainHandler.removeCallbacks(failsafeRunnable)
        loginInProgress.set(false)
        clearCachedConfig()
        PairingCredentialStore.clearCredentials(this)
        getSharedPreferences("device_installation", MODE_PRIVATE).edit().remove("install_sent").apply()
        getSharedPreferences("device_prefs", MODE_PRIVATE).edit().remove("drm_registered").apply()
        FirebaseAuth.getInstance().signOut()
        try {
            AppHelper.constantsManager.initialize(this)
        } catch (e: Exception) {
            Log.e(TAG, "ConstantsManager re-init failed during reset", e)
        }

        showLoadingState()
        startAnimations()
        signInWithCredentials(currentConfig)
    }

    /**
     * Skips when a gate job is already running or the activity is gone. It counts as offline only
     * when ConnectivityManager exists and has no active network, and a SecurityException is
     * treated as online.
     */
    fun startPairingStartupGate(currentConfig: DeviceIds) {
        if (startupGateJob?.isActive == true || destroyed || isFinishing || isDestroyed) {
            return
        }
        val offline = try {
            val connectivityManager = getSystemService(CONNECTIVITY_SERVICE) as? ConnectivityManager
            connectivityManager != null && connectivityManager.activeNetwork == null
        } catch (_: SecurityException) {
            false
        }
        // Offline shows the startup error with configReady false, so nothing proceeds until a
        // retry.
        if (offline) {
            configReady = false
            showStartupError()
            return
        }
        configReady = false
        startupGateJob = scope.launch {
            if (isFinishing || isDestroyed) {
                return@launch
            }
            // Both flags are set before proceedWithLogin runs, so it moves past the gate instead
            // of calling it again.
            firebaseReady = true
            configReady = true
            proceedWithLogin(currentConfig)
        }
    }

    fun startAnimations() {
        try {
            val loadingLogo = findViewById<ImageView>(R.id.loading_logo)
            // The logo alpha runs 1 to 0.6 to 1 over 1500 ms and repeats without end.
            pulseAnimator = ObjectAnimator.ofFloat(loadingLogo, "alpha", 1f, 0.6f, 1f).apply {
                duration = 1500
                repeatCount = ValueAnimator.INFINITE
                start()
            }
        } catch (e: Exception) {
            CommonUtils.logError("Error starting pulse animation: ", e.message, TAG)
        }

        val dots = listOf<View?>(
            findViewById(R.id.dot1),
            findViewById(R.id.dot2),
            findViewById(R.id.dot3)
        )
        // The wave runs only when all three dots exist. Values 0 to 3 over 800 ms activate each
        // dot whose index is at or below the value; for example, 1 activates dots 0 and 1.
        if (dots.all { it != null }) {
            waveAnimator = ValueAnimator.ofInt(0, dots.size).apply {
                duration = 800
                repeatCount = ValueAnimator.INFINITE
                addUpdateListener { anim ->
                    val active = anim.animatedValue as Int
                    dots.forEachIndexed { index, dot ->
                        dot?.isActivated = index <= active
                    }
                }
                start()
            }
        }
    }

    fun cancelAnimations() {
        pulseAnimator?.cancel()
        pulseAnimator = null
        // Restores full alpha so a cancelled pulse does not leave the logo faded.
        findViewById<ImageView>(R.id.loading_logo)?.alpha = 1f

        waveAnimator?.cancel()
        waveAnimator = null
    }

    data class CachedLoginData(
        val username: String,
        val password: String,
        val serverUrl: String,
        val userAgent: String?,
        val remainingHours: Int
    )

    /**
     * The Firebase database mapper needs the no-argument constructor that the defaults provide.
     * IgnoreExtraProperties skips unknown keys, PropertyName maps the key configBlob-aes, which is
     * not a valid Kotlin name, and Keep protects the class from shrinking.
     */
    @IgnoreExtraProperties
    @Keep
    data class DeviceConfig(
        var admin: String? = null,
        var password: String? = null,
        var userAgent: String? = null,
        var domain: String? = null,
        var url: String? = null,
        var serverurl: String? = null,
        var force_new_auth: Boolean? = false,
        var configBlob: String? = null,
        @get:PropertyName("configBlob-aes")
        @set:PropertyName("configBlob-aes")
        var configBlobAes: String? = null
    )

    @Keep
    data class ConstantsConfig(
        val domain: String? = null,
        val user_agent: String? = null,
        val trailer_server_1: String? = null,
        val trailer_server_2: String? = null,
        val trailer_download: String? = null
    )

    fun showError(message: String, showRetry: Boolean) {
        /**
         * Does nothing while a login is in progress, so a late failure cannot cover a running
         * launch.
         */
        if (isFinishing || isDestroyed || loginInProgress.get()) return

        mainHandler.run {
            removeCallbacks(failsafeRunnable)
            removeCallbacks(recoveryRunnable)
            removeCallbacks(timeoutRunnable)
        }

        cancelAnimations()

        var rawMessage = message
        /**
         * Both connection messages are shown as the startup text, and ErrorTextFilter falls back
         * to that same text.
         */
        if (rawMessage == getString(R.string.connection_error) ||
            rawMessage == getString(R.string.startup_connection_error_message)) {
            rawMessage = getString(R.string.startup_connection_error_message)
        }
        val displayMessage = ErrorTextFilter.getSafeMessage(
            rawMessage,
            getString(R.string.startup_connection_error_message)
        )

        /**
         * showRecoveryQr sets the loading state visible, and the next two lines switch back to the
         * error state; the QR panel still appears through its posted layout step.
         */
        showRecoveryQr()

        findViewById<View>(R.id.state_loading)?.visibility = View.GONE
        findViewById<View>(R.id.state_error)?.visibility = View.VISIBLE

        pendingConfig?.let { showDeviceInfo(it) }

        val txtError = findViewById<TextView>(R.id.txt_error_message)
        if (txtError != null) {
            txtError.text = displayMessage
            txtError.visibility = View.VISIBLE
        }

        val btnRetry = findViewById<Button>(R.id.btn_refresh)
        val btnReset = findViewById<Button>(R.id.btn_full_reset)

        btnRetry?.text = getString(R.string.retry_button)

        /**
         * Retry uses LoginClickListener kind 1 and takes focus; without a retry the button is
         * hidden and its listener removed.
         */
        if (showRetry) {
            btnRetry?.visibility = View.VISIBLE
            btnRetry?.isEnabled = true
            btnRetry?.setOnClickListener(LoginClickListener(this, 1))
            btnRetry?.requestFocus()
        } else {
            btnRetry?.visibility = View.GONE
            btnRetry?.setOnClickListener(null)
        }

        /**
         * The full reset button is offered only when pendingConfig is known.
         */
        if (pendingConfig != null) {
            btnReset?.visibility = View.VISIBLE
            btnReset?.setOnClickListener(FullResetClickListener(this))
        } else {
            btnReset?.visibility = View.GONE
            btnReset?.setOnClickListener(null)
        }
    }

    /**
     * Decides in this order: gate, readiness, forced credentials, paired, unfinished login, then
     * cached login. For example, a linked device goes to paired login unless forceCredentialLogin
     * is set, and only a finished, unlinked login reads the cache.
     */
    fun proceedWithLogin(identity: DeviceIds) {
        if (destroyed) return
        if (!firebaseReady) {
            startPairingStartupGate(identity)
            return
        }
        if (!configReady) return
        if (forceCredentialLogin) {
            signInWithCredentials(identity)
            return
        }
        if (DevicePairingManager.forContext(this).isLinked()) {
            startPairedLogin()
            return
        }
        if (!loginFinished) {
            signInWithCredentials(identity)
            return
        }

        try {
            val cachedConfig = readCachedLogin()
            if (cachedConfig != null) {
                // A new flag per attempt, handed to OpenCachedAction, which is invoked at once.
                val opened = AtomicBoolean(false)
                OpenCachedAction(opened, this, cachedConfig)()
                return
            }
        } catch (e: Exception) {
            Log.e(TAG, "❌ CACHED LOGIN CRASH: " + e.message, e)
        }
        // Reached when the cache is empty or reading it threw; configReady is cleared before the
        // error is shown.
        configReady = false
        showError(getString(R.string.connection_error), true)
    }

    fun signInWithCredentials(identity: DeviceIds) {
        if (destroyed || isFinishing || isDestroyed) return
        if (!firebaseReady) {
            startPairingStartupGate(identity)
            return
        }
        if (!configReady) return
        if (loginFinished) return
        if (DevicePairingManager.forContext(this).isLinked()) {
            startPairedLogin()
            return
        }
        // Re-arms the 60 s failsafe for this attempt.
        mainHandler.removeCallbacks(failsafeRunnable)
        mainHandler.postDelayed(failsafeRunnable, 60000)

        showRecoveryQr()

        // The email comes from the device's mac12, and the password from the native library.
        val email = NativeUtils.generateFirebaseEmail(identity.mac12)
        val password = NativeUtils.getFirebasePassword()

        val auth = FirebaseAuth.getInstance()
        // sessionEpoch, not the generation, is the id the completion listener receives.
        val sessionId = sessionEpoch

        findViewById<TextView>(R.id.txt_error_message)?.apply {
            text = ""
            visibility = View.GONE
        }

        val currentUser = auth.currentUser
        val uid = currentUser?.uid
        val currentEmail = currentUser?.email
        val anonymous = currentUser?.isAnonymous ?: true

        // Reuse the existing session when it already belongs to this device's account
        if (!anonymous && uid != null && !uid.isBlank() && currentEmail == email) {
            verifyFirebaseToken(auth, identity)
            return
        }

        auth.signInWithEmailAndPassword(email, password)
            .addOnCompleteListener(LoginCompleteListener(this, auth, identity, email, password, sessionId))
    }

    fun verifyFirebaseToken(auth: FirebaseAuth, identity: DeviceIds) {
        if (!firebaseReady) {
            startPairingStartupGate(identity)
            return
        }
        if (!configReady) return
        if (loginFinished) return
        val user = auth.currentUser
        if (user == null) {
            Log.e(TAG, "Firebase authentication finished without an active user")
            showError(getString(R.string.connection_error), true)
            return
        }
        val now = sessionEpoch

        // getIdToken(true) forces a refresh from the server, and the listener receives the epoch
        // taken at this point.
        user.getIdToken(true).addOnCompleteListener(TokenRefreshListener(now, this, auth, user, identity))
    }

    /** Logs why a paired login failed (LoginActivityPairedLogin), with the device's link state. */
    fun reportPairedLoginError(error: Exception, pairingManager: DevicePairingManager) {
        // The reason is null for any error that is not a PairingException.
        val reason = (error as? app.core.PairingException)?.device
        CommonUtils.logError("Paired login failed (linked=${pairingManager.isLinked()}, reason=$reason): ", error.message, TAG)
    }

    fun startPairedLogin() {
        // An active paired job or destroyed makes this a no-op.
        if (pairedLoginJob?.isActive == true || destroyed) return
        pairingPending = false
        // Drops every pending handler runnable, including the failsafe and recovery QR.
        mainHandler.removeCallbacksAndMessages(null)
        val pairing = DevicePairingManager.forContext(this)
        pairedLoginJob = scope.launch {
            if (pairing.isLinked()) {
                pairingPending = true
                // The panel login the pairing stored (LoginActivityPairedLogin); the cached login
                // that launchMainOnce reads is saved only after a panel sign-in
                startPairedLogin(pairing)
            }
        }
    }

    fun showDeviceInfo(identity: DeviceIds) {
        // Locale.ROOT keeps lowercasing the same in every locale.
        findViewById<TextView>(R.id.loading_mac_address)?.text = identity.mac12.lowercase(Locale.ROOT)
        findViewById<TextView>(R.id.loading_device_id)?.text = identity.id16.lowercase(Locale.ROOT)
    }

    fun showLoadingState() {
        artworkLoader?.let { it.load(it.backgroundView, R.drawable.login_activation_loading) }
        findViewById<View>(R.id.state_loading)?.visibility = View.VISIBLE
        findViewById<View>(R.id.state_error)?.visibility = View.GONE
        findViewById<View>(R.id.state_diagnostic_qr)?.visibility = View.GONE
        // The MAC and id texts stay hidden until the QR screen shows them.
        setLoadingVisible(false) // Başlangıçta MAC ve ID card gizli kalsın

        try {
            val packageInfo = packageManager.getPackageInfo(packageName, 0)
            val versionName = packageInfo.versionName
            findViewById<TextView>(R.id.loading_version)?.text = "v$versionName"
            // Device info is filled inside the try, so a package lookup failure skips it as well.
            pendingConfig?.let { showDeviceInfo(it) }
        } catch (_: Exception) {
        }
    }

    /**
     * Returns with no change to the screen when there is no identity or any step fails, and it
     * does not remove timeoutRunnable in those cases.
     */
    fun showRecoveryQr() {
        val identity = currentConfig ?: return

        // QR payload: MAC bytes, device id bytes and the recovery token, framed by RecoveryPayload
        var qrBitmap: Bitmap? = null
        // decodeHex is given 6 bytes for mac12 and 8 bytes for id16; a null from either stops the
        // QR.
        val macBytes = RecoveryPayload.decodeHex(6, identity.mac12)
        if (macBytes != null) {
            val idBytes = RecoveryPayload.decodeHex(8, identity.id16)
            if (idBytes != null) {
                val token = identity.drmFull.trim()
                val tokenPart = if (token.isNotEmpty()) {
                    val decoded = runCatching { Base64.decode(token, Base64.NO_WRAP) }.getOrNull()
                    // A token whose Base64 decoding re-encodes to the exact same text is sent as
                    // raw bytes with tag 3. For example, a 4-character token such as QUJD decodes
                    // to 3 bytes and re-encodes identically. Any other token goes as UTF-8 with
                    // tag 4, if it is 1 to 191 bytes long.
                    if (decoded != null && decoded.isNotEmpty() &&
                        Base64.encodeToString(decoded, Base64.NO_WRAP) == token) {
                        TaggedBytes(3, decoded)
                    } else {
                        val bytes = token.toByteArray(Charsets.UTF_8)
                            .takeIf { it.isNotEmpty() && it.size <= 191 }
                        if (bytes != null) TaggedBytes(4, bytes) else null
                    }
                } else {
                    null
                }
                if (tokenPart != null) {
                    val payload = macBytes + idBytes + tokenPart.bytes
                    val frame = runCatching { RecoveryPayload.encode(tokenPart.tag, payload) }.getOrNull()
                    if (frame != null) {
                        // ISO-8859-1 maps each byte to one character and back, and the QR
                        // character set hint matches it, so the frame bytes are kept as they are.
                        val text = String(frame, Charsets.ISO_8859_1)
                        qrBitmap = runCatching {
                            val writer = QRCodeWriter()
                            val hints = mapOf(
                                EncodeHintType.CHARACTER_SET to "ISO-8859-1",
                                EncodeHintType.ERROR_CORRECTION to ErrorCorrectionLevel.M,
                                EncodeHintType.MARGIN to 2
                            )
                            // The bitmap size is taken from the returned matrix, and each module
                            // is drawn black or white pixel by pixel.
                            val matrix = writer.encode(text, BarcodeFormat.QR_CODE, 720, 720, hints)
                            val height = matrix.height
                            val width = matrix.width
                            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                            for (y in 0 until height) {
                                for (x in 0 until width) {
                                    bitmap.setPixel(x, y, if (matrix.get(x, y)) Color.BLACK else Color.WHITE)
                                }
                            }
                            bitmap
                        }.getOrNull()
                    }
                }
            }
        }
        val recoveryBitmap = qrBitmap ?: return

        // A QR is now on screen, so the pending timeout copy is no longer needed.
        mainHandler.removeCallbacks(timeoutRunnable)
        artworkLoader?.let { it.load(it.backgroundView, R.drawable.login_activation_wait) }
        findViewById<View>(R.id.state_loading)?.visibility = View.VISIBLE
        findViewById<View>(R.id.state_error)?.visibility = View.GONE
        val qrPanel = findViewById<View>(R.id.state_diagnostic_qr)
        // The panel stays INVISIBLE so that it still takes part in layout. It is shown only after
        // the root has been laid out and one more frame has been posted, at once when the root is
        // already laid out.
        qrPanel?.visibility = View.INVISIBLE
        findViewById<ImageView>(R.id.device_recovery_qr)?.setImageBitmap(recoveryBitmap)
        findViewById<TextView>(R.id.device_recovery_qr_status)?.visibility = View.GONE
        showDeviceInfo(identity)
        setLoadingVisible(true)
        val onPositioned = { qrPanel?.visibility = View.VISIBLE }
        val root = findViewById<View>(R.id.login_root)
        if (root != null) {
            // Once the root is laid out, one frame later: the activation layout placed, the panel
            // shows when it is laid out still invisible (RecoveryLayoutRunnable)
            if (ViewCompat.isLaidOut(root) && !root.isLayoutRequested) {
                root.post(RecoveryLayoutRunnable(this, onPositioned))
            } else {
                root.addOnLayoutChangeListener(RecoveryLayoutListener(root, this, onPositioned))
            }
        }
    }
}
