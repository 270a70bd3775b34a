package app.core;

import java.util.List;

/**
 * The recovery conflict decision; the native decider answers an index into entries.
 */
public enum ConflictQuery {
    APPLY,
    SKIP,
    CONFLICT;

    public static final List<ConflictQuery> entries = List.of(values());
}
