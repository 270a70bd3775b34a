/*
 * Static helper that derives a Context whose resources follow the given Configuration, by
 * delegating to the context itself.
 */
package app.core;

import android.content.Context;
import android.content.res.Configuration;

public abstract class ConfigurationContextCompat {
    public static Context createConfigurationContext(Context context, Configuration configuration) {
        return context.createConfigurationContext(configuration);
    }

}
