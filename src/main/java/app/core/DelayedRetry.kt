package app.core

import kotlinx.coroutines.delay

internal class DelayedRetry(private val supervisor: ModernSearchFragment) {
    /**
     * launchFilterJob runs only after a full 300 ms wait.
     */
    suspend operator fun invoke() {
        // Job iptal edilince buraya gelmez, direkt CancellationException fırlatılır.
        delay(300)
        supervisor.launchFilterJob()
    }
}
