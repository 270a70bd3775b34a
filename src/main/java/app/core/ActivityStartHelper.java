/*
 * Static pass-throughs that start one activity or a batch of activities from the given Context,
 * forwarding the intents and options bundle unchanged.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public abstract class ActivityStartHelper {

    public static void startActivities(Context context, Intent[] intents, Bundle options) {
        context.startActivities(intents, options);
    }

    public static void startActivity(Context context, Intent intent, Bundle options) {
        context.startActivity(intent, options);
    }
}
