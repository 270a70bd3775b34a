package app.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

/** The update cleanup picks only the downloaded update packages. */
public class UpdateApkFilterTest {
    private final UpdateApkFilter filter = new UpdateApkFilter();

    @Test
    public void acceptsOnlyUpdatePackages() {
        assertTrue(filter.accept(new File("/tmp/dl/mooda_update_1042.apk")));
        assertTrue(filter.accept(new File("mooda_update.apk")));
        // Case matters on both ends, and other apks or partial files stay.
        assertFalse(filter.accept(new File("Mooda_update_1.apk")));
        assertFalse(filter.accept(new File("mooda_update_1.APK")));
        assertFalse(filter.accept(new File("other.apk")));
        assertFalse(filter.accept(new File("mooda_update_1.apk.part")));
    }
}
