package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import com.renmerix.mooda.tv.utils.NativeUtils;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The guide the info bar and the EPG dialog read: invalid and repeated programmes go, overlaps
 * are cut at the next start, and the native normalizer gives what the Java rule gives.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EpgCleaningTest {
    private static EpgEntry entry(String title, String description, long start, long end) {
        return new EpgEntry("7_" + start, title, description, start, end, "7", null, null, null);
    }

    private static final List<EpgEntry> RAW = Arrays.asList(
            entry("News", "Headlines", 1_000, 2_000),
            entry("Film", "A film", 1_800, 4_000),       // overlaps the news: news ends at 1 800
            entry("Broken", "", 5_000, 5_000),            // no length
            entry("Late", "Talk", 4_000, 4_600),
            entry("Film", "A film", 1_800, 4_000));       // the same programme again

    @Test
    public void cleanedProgrammesAreSortedDistinctAndDoNotOverlap() {
        List<EpgEntry> cleaned = new EpgData("7", RAW).getCleanedPrograms();
        assertEquals(3, cleaned.size());
        assertEquals("News", cleaned.get(0).getTitle());
        assertEquals(1_800, cleaned.get(0).getEndTime());
        assertEquals("Film", cleaned.get(1).getTitle());
        assertEquals(4_000, cleaned.get(1).getEndTime());
        assertEquals("Late", cleaned.get(2).getTitle());
    }

    @Test
    public void nowProgrammeFollowsTheCutAndGapsHaveNone() {
        EpgData data = new EpgData("7", RAW);
        assertEquals("Film", data.getProgramAt(1_900).getTitle());
        assertEquals("News", data.getProgramAt(1_000).getTitle());
        assertNull(data.getProgramAt(4_600));
    }

    @Test
    public void nativeNormalizerAgreesWithTheJavaRule() {
        assertTrue(NativeUtils.INSTANCE.isNativeLoaded());
        assertEquals(new EpgData("7", RAW).getCleanedPrograms(), EpgNormalizer.normalizeEpg(RAW));
    }
}
