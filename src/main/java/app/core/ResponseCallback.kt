package app.core

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import kotlinx.coroutines.CancellableContinuation
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * Resumes a waiting coroutine with what a call delivers. As a task listener (kinds 2, 5, 6 and 10:
 * the restore store, e-mail sign-in and the split repository) it resumes with the task's result or
 * its failure. As an OkHttp callback it resumes with the status code and body (kind 3, the
 * restore store) or, for the pairing backup service (kind 4), with the body as a JSON object,
 * which only a 200 answer gives.
 */
class ResponseCallback<T>(private val cont: CancellableContinuation<T>, private val kind: Int) :
    OnCompleteListener<T>, Callback {

    override fun onComplete(task: Task<T>) {
        val error = task.exception
        when {
            error != null -> cont.resumeWithException(error)
            task.isCanceled -> cont.cancel()
            else -> cont.resume(task.result)
        }
    }

    override fun onFailure(call: Call, e: IOException) {
        if (cont.isActive) cont.resumeWithException(e)
    }

    @Suppress("UNCHECKED_CAST")
    override fun onResponse(call: Call, response: Response) {
        val result = try {
            response.use {
                val body = it.body?.string() ?: ""
                if (kind == 4) {
                    // Any other status is the service refusing or failing: unavailable.
                    if (it.code != 200) throw SplitBackupException(5)
                    JSONObject(body)
                } else {
                    SelectedItem(it.code, body)
                }
            }
        } catch (e: Exception) {
            if (cont.isActive) cont.resumeWithException(e)
            return
        }
        if (cont.isActive) cont.resume(result as T)
    }
}
