/*
 * Checks that canHandle admits only http and https URIs, and refuses file, content and scheme-less
 * addresses.
 */
package app.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Only http and https image addresses go to the URL loader. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UriModelLoaderTest {
    @Test
    public void takesHttpAndHttpsOnly() {
        // Built with null: the asserts below pass only if canHandle looks at the URI alone.
        UriModelLoader loader = new UriModelLoader(null);
        assertTrue(loader.canHandle(Uri.parse("http://127.0.0.1/poster.jpg")));
        assertTrue(loader.canHandle(Uri.parse("https://127.0.0.1/poster.jpg")));
        assertFalse(loader.canHandle(Uri.parse("file:///sdcard/poster.jpg")));
        assertFalse(loader.canHandle(Uri.parse("content://media/poster")));
        // Uri.parse gives this relative string no scheme, so it is refused like the other non-web
        // schemes.
        assertFalse(loader.canHandle(Uri.parse("poster.jpg")));
    }
}
