/*
 * Bridges a Play services Task to a suspended coroutine: onComplete resumes the continuation with
 * the task's result or its exception. A continuation that is no longer active, such as a cancelled
 * one, is left untouched, so late completions are dropped.
 */
package com.renmerix.mooda.tv.activities

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

internal class StartupCompleteListener<TResult>(
    private val continuation: CancellableContinuation<TResult>
) : OnCompleteListener<TResult> {
    override fun onComplete(task: Task<TResult>) {
        if (continuation.isActive) {
            if (task.isSuccessful) {
                continuation.resume(task.result)
            } else {
                continuation.resumeWithException(
                    task.exception ?: IllegalStateException("Startup authentication unavailable")
                )
            }
        }
    }
}
