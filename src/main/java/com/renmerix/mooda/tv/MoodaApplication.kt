/*
 * Sets up process-wide services when the app process starts and responds to the system's
 * memory-pressure callbacks. onCreate registers activity lifecycle callbacks, boots Firebase and
 * Crashlytics, installs a crash handler that wraps the previous one, checks the cache against the
 * app version and schedules delayed memory cleanups. It isolates each risky step so a failure is
 * only logged. Two flags guard work that must happen once per process:
 * PlaybackErrorReporter.listenerRegistered and MemoryCleaner.initialized. onLowMemory and
 * onTrimMemory log a checkpoint and then call MemoryCleaner.cleanMemory on the main thread,
 * posting the call there when invoked from another thread.
 */
package com.renmerix.mooda.tv

import app.core.ActivityLifecycleTracker
import app.core.AppUtils
import app.core.BackgroundCleanupTask
import app.core.CrashReporter
import app.core.DataCacheManager
import app.core.DeviceValidationMonitor
import app.core.MediaCheckpointLogger
import app.core.MemoryCleaner
import app.core.PlaybackErrorReporter
import app.core.SubscriptionMonitor
import app.core.TrimMemoryRunnable
import app.core.PreviousExitCapture

import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Looper
import android.util.Log

import com.google.firebase.FirebaseApp
import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.util.concurrent.Executor
import java.util.concurrent.Executors

class MoodaApplication : Application() {
    /**
     * The lazy holder builds the monitor on first read of value; onCreate reads it at once, so one
     * instance exists from startup and stays reachable through this property.
     */
    val activityTracker = lazy { SubscriptionMonitor(this) }

    override fun onCreate() {
        super.onCreate()
        registerActivityLifecycleCallbacks(this.activityTracker.value)
        registerActivityLifecycleCallbacks(DeviceValidationMonitor(this))
        // A failure anywhere in this block is only logged, so lifecycle registration, the crash
        // handler and the memory cleaner still get set up.
        runCatching {
            FirebaseApp.initializeApp(this)
            FirebaseCrashlytics.getInstance()
            AppUtils.reportPreviousDashboardTermination(this)
            if (Build.VERSION.SDK_INT >= 30) {
                val context: Context = applicationContext
                // The capture runs off the main thread on its own single-thread executor, and the
                // executor itself is handed to the task; this path is skipped below API 30.
                val executor: Executor = Executors.newSingleThreadExecutor()
                executor.execute(PreviousExitCapture(executor, context))
            }
        }.onFailure { throwable ->
            Log.e("MoodaApplication", "Firebase bootstrap failed", throwable)
        }
        // The checkpoint listener is registered at most once per process.
        synchronized(PlaybackErrorReporter.INSTANCE) {
            // The flag is set only after registration returns, so a throw leaves it false and a
            // later call can try again.
            if (!PlaybackErrorReporter.listenerRegistered) {
                try {
                    registerActivityLifecycleCallbacks(ActivityLifecycleTracker(PlaybackErrorReporter.INSTANCE::checkpoint))
                    PlaybackErrorReporter.listenerRegistered = true
                } catch (ignored: Throwable) {
                }
            }
        }
        // The current handler is read before being replaced, so CrashReporter receives whatever
        // handler was installed before it.
        val previousHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler(CrashReporter(this, previousHandler))
        runCatching {
            DataCacheManager.INSTANCE.checkAppVersion(this)
        }.onFailure { throwable ->
            Log.e("MoodaApplication", "Cache bootstrap failed", throwable)
        }
        runCatching {
            // The context is stored before any cleanup is posted, so the delayed tasks find it
            // set.
            if (!MemoryCleaner.initialized) {
                MemoryCleaner.appContext = applicationContext
                MemoryCleaner.initialized = true
                val handler = MemoryCleaner.mainHandler
                // The first cleanup runs 10 seconds after startup and the periodic cleanup starts
                // after 30 seconds.
                handler.postDelayed(BackgroundCleanupTask(this, 6), 10000L)
                handler.postDelayed(MemoryCleaner.periodicCleanup, 30000L)
            }
        }.onFailure { throwable ->
            Log.e("MoodaApplication", "Memory cleaner bootstrap failed", throwable)
        }
    }

    override fun onLowMemory() {
        super.onLowMemory()
        MediaCheckpointLogger.INSTANCE.logCheckpoint("application", "low_memory")
        // Cleanup runs directly only on the main thread; from any other thread it is posted to
        // MemoryCleaner.mainHandler.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            MemoryCleaner.cleanMemory(true, true)
        } else {
            MemoryCleaner.mainHandler.post { MemoryCleaner.cleanMemory(true, true) }
        }
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        MediaCheckpointLogger.INSTANCE.logCheckpoint("application", "trim_memory")
        val safeLevelKey = level
        try {
            // Any error here is swallowed, so trim handling continues even if Crashlytics is
            // unavailable.
            FirebaseCrashlytics.getInstance().setCustomKey("memory_trim_level", safeLevelKey)
        } catch (ignored: Throwable) {
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // 15 = running critical, 80 = complete; 10 = running low, 5 = running moderate, 40+ = background
            if (safeLevelKey != 15 && safeLevelKey < 80) {
                if (safeLevelKey == 10 || safeLevelKey == 5 || safeLevelKey >= 40) {
                    MemoryCleaner.cleanMemory(false, false)
                }
            } else {
                MemoryCleaner.cleanMemory(true, false)
            }
        } else {
            // From a background thread the level is carried in TrimMemoryRunnable and handled
            // later on the main thread.
            MemoryCleaner.mainHandler.post(TrimMemoryRunnable(safeLevelKey))
        }
    }
}
