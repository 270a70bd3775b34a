/*
 * Row state that starts out empty: no key, a zero constant, an empty variable list, unused, and a
 * StateObserver tied to this row.
 */
package app.core;

import java.util.ArrayList;

public final class ListState2 extends LinearRow
{
    public ListState2(final MediaStateManager mediaStateManager) {
        this.key = null;
        this.constant = 0.0f;
        this.variables = new ArrayList<>();
        this.used = false;
        this.system = new StateObserver(this, mediaStateManager);
    }
}
