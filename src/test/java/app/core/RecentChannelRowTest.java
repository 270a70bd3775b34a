package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.graphics.Color;
import android.widget.FrameLayout;
import org.robolectric.RuntimeEnvironment;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The recent-channels row: each channel shows its repaired name upper-cased, and choosing the row
 * hands that channel to the main screen's listener (the one bound last, on a recycled row).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RecentChannelRowTest {
    private static Channel2 channel(int id, String name) {
        return new Channel2(id, name, "live", id, null, null, null, "1", null, null, 0, null, null, 0);
    }

    @Test
    public void rowShowsTheChannelAndHandsItOnWhenChosen() {
        Locale.setDefault(Locale.ROOT);
        // Not a TV (the row's plain layout), whatever an earlier test in this JVM detected
        AppHelper.cachedIsTelevision = null;
        Channel2 news = channel(7, "Haber Kanal");
        Channel2 sport = channel(9, "Spor");
        List<Object> chosen = new ArrayList<>();
        ChannelAdapter adapter = new ChannelAdapter(Arrays.asList(news, sport), value -> {
            chosen.add(value);
            return null;
        });
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        ChannelViewHolder holder = adapter.onCreateViewHolder(parent, 0);

        adapter.onBindViewHolder(holder, 0);
        assertEquals("HABER KANAL", holder.channelName.getText().toString());
        assertEquals(Color.WHITE, holder.channelName.getCurrentTextColor());

        // The same holder recycled for the next channel hands on the new one
        adapter.onBindViewHolder(holder, 1);
        holder.container.performClick();
        assertEquals(1, chosen.size());
        assertSame(sport, chosen.get(0));
    }
}
