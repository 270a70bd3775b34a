package app.core;

import java.util.List;
import java.util.Map;

/**
 * What the dashboard home endpoint returns: the curated shelves, the category rules keyed
 * "movie:ID" / "series:ID", the shelf modules, and whether the panel configures the modules.
 */
public final class HomeResult {
    public final List sections;
    public final Map categoryRules;
    public final List modules;
    public final boolean moduleConfigurationEnabled;

    public HomeResult(List sections, Map categoryRules, List modules, boolean moduleConfigurationEnabled) {
        this.sections = sections;
        this.categoryRules = categoryRules;
        this.modules = modules;
        this.moduleConfigurationEnabled = moduleConfigurationEnabled;
    }
}
