package app.core

import android.content.Context
import java.io.File

/** The per-profile channel order files: one per channel profile 1..3. */
object ProfileFiles {
    // The file of the time before profiles; profile 1 took it over.
    const val LEGACY_FILE = "channel_custom_order.json"

    /** The active channel profile, clamped to 1..3 as the settings store it. */
    @JvmStatic
    fun currentProfile(context: Context): Int =
        context.getSharedPreferences("mooda_channel_profiles", 0).getInt("active_profile", 1).coerceIn(1, 3)

    @JvmStatic
    fun fileNameFor(profile: Int): String {
        require(profile in 1..3)
        return "channel_custom_order_profile_$profile.json"
    }

    /** Moves a legacy order file to profile 1 when that profile has none yet. */
    @JvmStatic
    fun prepare(context: Context) {
        val legacy = File(context.filesDir, LEGACY_FILE)
        val first = File(context.filesDir, fileNameFor(1))
        if (legacy.exists() && !first.exists()) legacy.renameTo(first)
    }
}
