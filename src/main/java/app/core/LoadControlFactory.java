/*
 * Builds an ExoPlayer DefaultLoadControl from a buffer mode stored in private SharedPreferences.
 * The mode maps to four buffer durations in milliseconds and to a byte target. bufferModeName
 * turns the same mode into a display name. bufferModes, both switches and bufferModeName all use
 * the values 0 to 4, so adding a mode means changing all four places.
 */
package app.core;

import kotlin.collections.CollectionsKt;

import android.content.Context;

import androidx.media3.exoplayer.DefaultLoadControl;
import androidx.media3.exoplayer.upstream.DefaultAllocator;

import com.renmerix.mooda.tv.R;

import java.util.List;

public abstract class LoadControlFactory {

    public static final List<Integer> bufferModes = CollectionsKt.listOf(new Integer[]{0, 1, 2, 3, 4});

    // ---------------- PUBLIC METHODS ----------------

    public static DefaultLoadControl createLoadControl(Context context) {

        android.content.SharedPreferences prefs =
                context.getSharedPreferences("MoodaBufferPrefs", Context.MODE_PRIVATE);

        // A missing key yields mode 1. The value is read on every call, so a changed preference
        // only affects load controls built afterwards.
        int mode = prefs.getInt("buffer_mode", 1); // Default = balanced

        List<Integer> bufferValues;

        // Each row keeps bufferForPlayback and bufferForRebuffer no larger than minBuffer, and
        // minBuffer no larger than maxBuffer, which is the ordering DefaultLoadControl.Builder
        // checks; for mode 2, 2000 and 4000 are at most 10000, which is at most 30000.
        switch (mode) {

            case 0: // ⚡ FAST
                // [minBuffer, maxBuffer, bufferForPlayback, bufferForRebuffer]
                bufferValues = CollectionsKt.listOf(new Integer[]{2500, 10000, 500, 1500});
                break;

            case 1: // ⚖️ BALANCED (Default)
                bufferValues = CollectionsKt.listOf(new Integer[]{5000, 15000, 1000, 2500});
                break;

            case 2: // 🚀 HIGH
                bufferValues = CollectionsKt.listOf(new Integer[]{10000, 30000, 2000, 4000});
                break;

            case 3: // 💎 ULTRA
                bufferValues = CollectionsKt.listOf(new Integer[]{15000, 45000, 3000, 5000});
                break;

            case 4: // 🌍 MEGA
                bufferValues = CollectionsKt.listOf(new Integer[]{20000, 60000, 4000, 8000});
                break;

            // A stored value outside 0 to 4 gets the balanced durations here but the 8 MB target
            // in the next switch.
            default:
                bufferValues = CollectionsKt.listOf(new Integer[]{5000, 15000, 1000, 2500});
                break;
        }

        int minBuffer = bufferValues.get(0);
        int maxBuffer = bufferValues.get(1);
        int playbackBuffer = bufferValues.get(2);
        int rebufferBuffer = bufferValues.get(3);
        
        
        // Target buffer bytes per mode
        int targetBytes;
        switch (mode) {
            // For example, mode 1 gives 12 × 1024 × 1024 = 12,582,912 bytes.
            case 0: targetBytes = 8 * 1024 * 1024;   // 8MB (Fast)
                    break;
            case 1: targetBytes = 12 * 1024 * 1024;  // 12MB (Balanced)
                    break;
            case 2: targetBytes = 16 * 1024 * 1024;  // 16MB (High)
                    break;
            case 3: targetBytes = 24 * 1024 * 1024;  // 24MB (Ultra)
                    break;
            case 4: targetBytes = 32 * 1024 * 1024;  // 32MB (Mega)
                    break;
            default: targetBytes  = 8 * 1024 * 1024; 
              // 8MB
        }

        // Time thresholds take precedence over the byte target, so in mode 1 loading continues
        // toward 5000 ms of buffer even past 12 MB. The allocator hands out 64 KB segments and
        // trims on reset, and no already played media is kept behind the playhead.
        return new DefaultLoadControl.Builder()
                .setAllocator(new DefaultAllocator(true, 64 * 1024)) // 64KB segments
                .setBufferDurationsMs(
                        minBuffer,
                        maxBuffer,
                        playbackBuffer,
                        rebufferBuffer
                )
                .setTargetBufferBytes(targetBytes)
                .setBackBuffer(0, false) // No back buffer
                .setPrioritizeTimeOverSizeThresholds(true) // Prioritize Time limits
                .build();
    }

    // Display name of a buffer mode
    public static String bufferModeName(int mode, Context context) {
        switch (mode) {
            case 0: return context.getString(R.string.buffer_mode_fast);
            case 1: return context.getString(R.string.buffer_mode_balanced);
            case 2: return context.getString(R.string.buffer_mode_high);
            case 3: return context.getString(R.string.buffer_mode_ultra);
            case 4: return context.getString(R.string.buffer_mode_mega);
            // An unknown mode returns a fixed English string rather than a localized resource.
            default: return "Unknown";
            
        }
    }
}
