package app.core

import android.content.Context
import android.content.res.Configuration

/** Screen size checks. */
object DeviceUtils {
    /** A large or extra-large screen (tablets and TVs). */
    @JvmStatic
    fun isLargeLayout(context: Context): Boolean =
        (context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE
}
