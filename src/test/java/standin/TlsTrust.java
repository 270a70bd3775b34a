package standin;

import java.nio.file.Path;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Makes the stand-in certificate (Tls) before the first test runs, so that every HTTP client the
 * program builds during the tests (once per Robolectric sandbox, at whatever test first reaches it)
 * already trusts the fixed https hosts that a test serves (StandIns.serveFixedHosts).
 */
public class TlsTrust extends RunListener {
    @Override
    public void testRunStarted(Description description) throws Exception {
        Tls.context(StandIns.fixedHostNames(Path.of("stubs/standin/hosts")));
    }
}
