package com.renmerix.mooda.tv.activities

object SeriesVlcFallbackHandoff {
    fun performHandoff(
        positionMs: Long,
        isActive: () -> Boolean,
        detach: () -> Unit,
        release: () -> Unit,
        resume: (Long) -> Unit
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
