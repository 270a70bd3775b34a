/*
 * Tests NotificationBuilder by setting its public fields directly and adding a flag through
 * setFlag. It then checks the channel id, the title and text extras, and the flags of the built
 * Notification. It also checks that limitCharSequence cuts long text to a fixed length.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Notification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The reminder notification carries the builder's title, text, channel and flags. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NotificationBuilderTest {
    @Test
    public void buildsTheReminderNotification() {
        NotificationBuilder builder = new NotificationBuilder(RuntimeEnvironment.getApplication(), "channel_reminders");
        // The icon goes straight onto the builder's notification field, with no setter.
        builder.notification.icon = android.R.drawable.ic_dialog_info;
        builder.contentTitle = NotificationBuilder.limitCharSequence("News at 8");
        builder.contentText = NotificationBuilder.limitCharSequence("Starts in 5 minutes");
        // The flag is checked with a bitwise AND below, so other flags may be set alongside it.
        builder.setFlag(Notification.FLAG_AUTO_CANCEL, true);
        builder.priority = Notification.PRIORITY_HIGH;

        Notification notification = builder.build();

        // The channel id is the one given to the constructor.
        assertEquals("channel_reminders", notification.getChannelId());
        assertEquals("News at 8", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Starts in 5 minutes", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
    }

    @Test
    public void cutsLongTextAt5120Characters() {
        StringBuilder text = new StringBuilder();
        // 6000 characters is over the cap, so the result shows the cut at exactly 5120.
        for (int i = 0; i < 6000; i++) {
            text.append('x');
        }
        assertEquals(5120, NotificationBuilder.limitCharSequence(text).length());
    }
}
