/*
 * A two-argument callback that turns a progress report of a hop list and a count into text on
 * TracerouteDialogFragment: a status line and a built report. The run id captured at construction
 * is compared with the owner's current runId, so reports that arrive after a newer run has started
 * are dropped.
 */
package app.core;

import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

import android.widget.TextView;

import com.renmerix.mooda.tv.R;

import java.util.List;

public final class SearchCountUpdater extends Lambda<Object> implements BinaryFunction {

    public final int expectedIndex;

    public final TracerouteDialogFragment owner;

    public final String label;
    public SearchCountUpdater(int expectedIndex, TracerouteDialogFragment tracerouteDialogFragment, String label) {
        super(2);
        this.expectedIndex = expectedIndex;
        this.owner = tracerouteDialogFragment;
        this.label = label;
    }

    @Override
    public final Object invoke(Object hops, Object count) {
        // The first argument must be a List and the second a Number; anything else throws
        // ClassCastException here.
        List list = (List) hops;
        int intValue = ((Number) count).intValue();
        int i = this.expectedIndex;
        TracerouteDialogFragment tracerouteDialogFragment = this.owner;
        // For example, built with 3 while runId has moved on to 4, the call returns Unit without
        // touching any view. The isAdded check also keeps getString from running on a fragment
        // with no context.
        if (i == tracerouteDialogFragment.runId && tracerouteDialogFragment.isAdded()) {
            TextView textView = tracerouteDialogFragment.statusView;
            if (textView == null) {
                textView = null;
            }
            // mtr_running takes the label and the hop count as its two format arguments.
            textView.setText(tracerouteDialogFragment.getString(R.string.mtr_running, this.label, Integer.valueOf(intValue)));
            TextView textView2 = tracerouteDialogFragment.resultsView;
            if (textView2 == null) {
                textView2 = null;
            }
            textView2.setText(tracerouteDialogFragment.buildReport(list));
        }
        return Unit.INSTANCE;
    }
}
