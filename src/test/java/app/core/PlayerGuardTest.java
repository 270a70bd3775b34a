package app.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.android.gms.tasks.TaskCompletionSource;

import org.junit.Test;

/**
 * The pairing request queue: busy from the moment a tracked task is launched until it completes,
 * and not left busy by a launch that throws.
 */
public class PlayerGuardTest {
    @Test
    public void busyUntilTrackedTaskCompletes() {
        PlayerGuard queue = new PlayerGuard();
        TaskCompletionSource<Void> first = new TaskCompletionSource<>();
        TaskCompletionSource<Void> second = new TaskCompletionSource<>();
        queue.launchTracked(first::getTask);
        queue.launchTracked(second::getTask);
        assertTrue(queue.isBusy());
        first.setResult(null);
        assertTrue(queue.isBusy());
        second.setException(new IllegalStateException("denied"));
        assertFalse(queue.isBusy());
    }

    @Test
    public void launchThatThrowsLeavesQueueIdle() {
        PlayerGuard queue = new PlayerGuard();
        try {
            queue.launchTracked(() -> {
                throw new IllegalStateException("no user");
            });
            fail();
        } catch (IllegalStateException expected) {
            assertFalse(queue.isBusy());
        }
    }
}
