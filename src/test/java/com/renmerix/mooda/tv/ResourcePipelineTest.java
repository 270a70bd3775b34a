/*
 * Inflates a layout that ships in a library through the application's R, then finds a view by a
 * library id. The test fails if the library resources were not linked into the app's R and
 * resource package.
 */
package com.renmerix.mooda.tv;

import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;
import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The build links the AARs' resources into the application's R and the resource apk. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourcePipelineTest {
    @Test
    public void inflatesALibraryLayoutThroughTheApplicationR() {
        Application app = RuntimeEnvironment.getApplication();
        // The theme is set before inflating so that theme attributes in the layout can resolve.
        app.setTheme(R.style.AppTheme);
        View root = LayoutInflater.from(app).inflate(R.layout.abc_screen_simple, null);
        assertNotNull(root.findViewById(R.id.action_bar_activity_content));
    }
}
