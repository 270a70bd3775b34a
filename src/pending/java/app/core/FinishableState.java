/*
 * Dependency node that resolves once to an integer value and then notifies its dependencies; its
 * type is 2 for a HorizontalRun widget and 3 otherwise.
 */
package app.core;

import java.util.ArrayList;

public class FinishableState extends DependencyNode {
    public int state;

    public FinishableState(ConstraintWidget constraintWidget) {
        super(constraintWidget);
        if (constraintWidget instanceof HorizontalRun) {
            this.type = 2;
        } else {
            this.type = 3;
        }
    }

    @Override
    public final void finish(int i) {
        // Only the first call takes effect; later calls keep the first value and notify no one.
        if (this.resolved) {
            return;
        }
        this.resolved = true;
        this.value = i;
        for (ChainedListener chainedListener : (ArrayList<ChainedListener>) this.dependencies) {
            chainedListener.chain(chainedListener);
        }
    }
}
