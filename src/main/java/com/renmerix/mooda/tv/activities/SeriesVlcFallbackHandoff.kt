package com.renmerix.mooda.tv.activities

object SeriesVlcFallbackHandoff {
    fun performHandoff(
        positionMs: Long,
        isActive: () -> Boolean,
        detach: () -> Any?,
        release: () -> Any?,
        resume: (Long) -> Any?
    ) {
        if (!isActive()) return

        detach()
        release()
        // Checked again because detach or release may deactivate; resume is then skipped.
        if (isActive()) {
            resume(positionMs)
        }
    }
}
