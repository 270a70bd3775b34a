package app.core;

/**
 * A panel rule for one film or series category (GET /v1/dashboard/home, "categoryRules"): whether
 * the category shows on the dashboard and where it sorts.
 */
public final class CategoryRule {
    public final boolean enabled;
    public final int sortOrder;

    public CategoryRule(boolean enabled, int sortOrder) {
        this.enabled = enabled;
        this.sortOrder = sortOrder;
    }
}
