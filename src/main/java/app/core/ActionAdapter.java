/*
 * Acts as a zero-argument callback whose behavior is fixed by the integer kind given at
 * construction. Kind 0 asks a DashboardFragment whether its first row is focused, and kinds 1 and
 * 2 re-post a PosterAdapter's scheduled runnable. Kinds 3 and 4 return Unit without acting, and
 * any other kind returns a colon-separated device and memory summary. The inherited receiver field
 * is cast to the type each kind expects, so pairing a kind with the wrong receiver throws
 * ClassCastException.
 */
package app.core;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import android.os.Build;
import android.os.Debug;
import android.os.Handler;

import java.util.Set;

public final class ActionAdapter extends yp implements Function0 {
    /**
     * Chooses the branch in invoke; it is set once from the varargFlags argument.
     */
    public final int kind;

    public ActionAdapter(int receiverKind, Object receiver, Class ownerClass, String name, String owner, int varargFlags) {
        // The superclass takes ownerClass before receiver, the reverse of this constructor's
        // parameter order.
        super(receiverKind, ownerClass, receiver, name, owner);
        this.kind = varargFlags;
    }

    @Override
    public final Object invoke() {
        int i = this.kind;
        Object obj = this.receiver;
        switch (i) {
            case 0:
                return DashboardFragment.isFirstRowFocused((DashboardFragment) obj);
            case 1:
                PosterAdapter adapter = (PosterAdapter) obj;
                Handler handler = adapter.handler;
                TaskRunnable2 runnable = adapter.scheduledRunnable;
                // Removing before posting leaves at most one queued copy of the runnable, so
                // several invocations in a row collapse into one run.
                handler.removeCallbacks(runnable);
                handler.post(runnable);
                return Unit.INSTANCE;
            case 2:
                PosterAdapter adapter2 = (PosterAdapter) obj;
                Handler handler2 = adapter2.handler;
                TaskRunnable2 runnable2 = adapter2.scheduledRunnable;
                handler2.removeCallbacks(runnable2);
                handler2.post(runnable2);
                return Unit.INSTANCE;
            case 3:
            case 4:
                // androidx.activity OnBackPressedDispatcher's private updateEnabledCallbacks:
                // split out (LibraryRunnables).
                return Unit.INSTANCE;
            default:
                // Returned when any step below throws, since every Throwable is caught and
                // ignored.
                String fallback = ":vlc_resources=unavailable";
                try {
                    Runtime runtime = Runtime.getRuntime();
                    Set knownAbis = kotlin.collections.SetsKt.setOf(new String[]{"armeabi-v7a", "arm64-v8a", "x86", "x86_64"});
                    String[] supportedAbis = Build.SUPPORTED_ABIS;
                    String abi = null;
                    // Takes the first SUPPORTED_ABIS entry found in the known set, so the device's
                    // preference order decides: {arm64-v8a, armeabi-v7a} yields arm64-v8a, and a
                    // list with no known entry yields other.
                    for (String candidate : supportedAbis) {
                        if (knownAbis.contains(candidate)) {
                            abi = candidate;
                            break;
                        }
                    }
                    String abiName = abi == null ? "other" : abi;
                    int sdk = Build.VERSION.SDK_INT;
                    int processBits = android.os.Process.is64Bit() ? 64 : 32;
                    int api = IndexMath.coerceInInt(sdk, 1, 999);
                    // Bytes in use on the Java heap; dividing by 1048576 gives whole MiB, so
                    // 50331648 bytes reports 48 before the bounds 0 and 1048576 are applied.
                    long usedHeap = runtime.totalMemory() - runtime.freeMemory();
                    long bytesPerMb = 1048576;
                    return ":vlc_api=" + api + ":vlc_device_abi=" + abiName + ":vlc_process_bits=" + processBits
                            + ":vlc_heap_used_mb=" + IndexMath.coerceInLong(usedHeap / bytesPerMb, 0L, 1048576L) + ":vlc_heap_max_mb="
                            + IndexMath.coerceInLong(runtime.maxMemory() / bytesPerMb, 0L, 1048576L) + ":vlc_native_heap_mb="
                            + IndexMath.coerceInLong(Debug.getNativeHeapAllocatedSize() / bytesPerMb, 0L, 1048576L);
                } catch (Throwable e) {}
                return fallback;
        }
    }
}
