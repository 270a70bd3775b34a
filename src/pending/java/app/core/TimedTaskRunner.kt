/*
 * Runs a PairSync singleton step under a two-minute limit and turns failures into a TaskOutcome. A
 * timeout maps to PENDING, a WrappedErrorException to the error it carries, and any other
 * exception to INVALID. Each of these is paired with whether the status is Ok and its grant store
 * is enabled.
 */
package app.core

import java.util.concurrent.CancellationException
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withTimeout

internal class TimedTaskRunner(
    private val first: PairingResponse,
    private val request: PairingParams,
    private val second: PairingResponse,
    private val third: PairingStep,
    private val fourth: SplitMetadata,
    private val fifth: ResourceSource,
    private val status: PairingManager3,
    private val fallback: StartSessionCoroutine,
) {
    suspend fun run(): TaskOutcome {
        return try {
            withTimeout(120_000) {
                PairSync(first, request, second, third, fourth, fifth, status, fallback).runSingleton()
            }
        } catch (e: TimeoutCancellationException) {
            // A timeout yields PENDING unless this coroutine itself has been cancelled.
            currentCoroutineContext().ensureActive()
            buildResult(request, status, ErrorInfo.PENDING)
        } catch (e: CancellationException) {
            throw e
        } catch (error: WrappedErrorException) {
            buildResult(request, status, error.error)
        } catch (e: Exception) {
            buildResult(request, status, ErrorInfo.INVALID)
        }
    }

    internal companion object {
        fun buildResult(
            request: PairingParams,
            status: PairingManager3,
            error: ErrorInfo,
        ): TaskOutcome {
            return TaskOutcome(error, status.Ok && status.grantStore.enabled)
        }
    }
}
