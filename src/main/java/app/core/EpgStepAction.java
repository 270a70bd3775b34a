package app.core;

import kotlin.Unit;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;
import android.app.Activity;
import android.app.Dialog;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Step action for the timeshift guide. Label 0 goes back one step; label 1 advances one step or
 * finishes the guide when the last item is reached.
 */
public final class EpgStepAction extends Lambda implements Function0 {
	/** State holder with the current step index. */
	public final ChannelState2 state;
	/** Items passed through to subsequent steps. */
	public final List items;
	/** Dismiss callback flag holder. */
	public final BooleanHolder callback;
	/** Dialog to dismiss when the guide finishes. */
	public final Dialog dialog;
	/** Completion callback to invoke. */
	public final ValueFunction completion;
	/** Step indicator. */
	public final StepIndicatorView listener;
	/** Views passed on to each step. */
	public final LinearLayout progressContainer;
	public final LinearLayout progressBarLayout;
	public final TextView currentTitleView;
	public final TextView nextTitleView;
	public final TextView timeView;
	public final TextView rankView;
	public final Activity activity;
	public final LinearLayout listLayout;
	/** 0=prev,1=next. */
	public final int label;
	/** Value passed on to each step. */
	public final int startIndex;

	/** Constructor for the "previous" variant. */
	public EpgStepAction(ChannelState2 stateHolder,
	                  StepIndicatorView indicator,
	                  LinearLayout progContainer,
	                  LinearLayout progBarLayout,
	                  TextView currTitleView,
	                  TextView nextTitleView,
	                  List itemsList,
	                  TextView timeTv,
	                  TextView rankTv,
	                  Activity act,
	                  LinearLayout listRoot,
	                  BooleanHolder callbackHolder,
	                  Dialog dlg,
	                  ValueFunction complete,
	                  int start) {
		super(0);
		// The two constructors differ only in parameter order and this label. Label 0 is
		// "previous" and label 1 is "next".
		this.label = 0;
		this.state = stateHolder;
		this.items = itemsList;
		this.callback = callbackHolder;
		this.dialog = dlg;
		this.completion = complete;
		this.listener = indicator;
		this.progressContainer = progContainer;
		this.progressBarLayout = progBarLayout;
		this.currentTitleView = currTitleView;
		this.nextTitleView = nextTitleView;
		this.timeView = timeTv;
		this.rankView = rankTv;
		this.activity = act;
		this.listLayout = listRoot;
		this.startIndex = start;
	}

	/** Constructor for the "next" variant. */
	public EpgStepAction(ChannelState2 stateHolder, List itemsList, BooleanHolder callbackHolder,
	           Dialog dlg, ValueFunction complete, StepIndicatorView indicator,
	           LinearLayout progContainer, LinearLayout progBarLayout, TextView currTitleView,
	           TextView nextTitleView, TextView timeTv, TextView rankTv, Activity act,
	           LinearLayout listRoot, int start) {
		super(0);
		this.label = 1;
		this.state = stateHolder;
		this.items = itemsList;
		this.callback = callbackHolder;
		this.dialog = dlg;
		this.completion = complete;
		this.listener = indicator;
		this.progressContainer = progContainer;
		this.progressBarLayout = progBarLayout;
		this.currentTitleView = currTitleView;
		this.nextTitleView = nextTitleView;
		this.timeView = timeTv;
		this.rankView = rankTv;
		this.activity = act;
		this.listLayout = listRoot;
		this.startIndex = start;
	}

	@Override
	public Object invoke() {
		switch (label) {
			case 0: {
				// step back and re-render
				ChannelState2 sh = this.state;
				// The index is not clamped here. This variant must only run while the index is
				// above its lowest step, or the next render receives a smaller index.
				sh.value--;
				TvHelpers.showTimeshiftGuideStep(sh, this.listener, this.progressContainer,
						this.progressBarLayout, this.currentTitleView, this.nextTitleView, this.items,
						this.timeView, this.rankView, this.activity, this.listLayout, this.callback,
						this.dialog, this.completion, this.startIndex);
				return Unit.INSTANCE;
			}
			// Every label other than 0 behaves as "next", though the constructors only ever set 1.
			default: {
				ChannelState2 sh = this.state;

				// The end test compares with the item count, not count minus one. For 3 items the
				// index can reach 3, and pressing "next" at 3 closes the guide instead of
				// advancing to 4.
				if ((sh.value == ListUtils.size(items))) {
					// If we're already at the last item, finish the flow.
					CompletionState s = CompletionState.FINISHED;
					Dialog d = this.dialog;
					ValueFunction cb = this.completion;
					// Finishing hands FINISHED to the completion callback through the shared
					// holder and dialog, and the index stays unchanged.
					TvHelpers.dismissOnce(this.callback, d, cb, s);
				} else {
					// otherwise advance to the next index and re-render the step
					sh.value++;
					// The same views, items and start index are passed on every render, so only
					// the step index differs from one render to the next.
					TvHelpers.showTimeshiftGuideStep(sh, this.listener, this.progressContainer,
							this.progressBarLayout, this.currentTitleView, this.nextTitleView, this.items,
							this.timeView, this.rankView, this.activity, this.listLayout, this.callback,
							this.dialog, this.completion, this.startIndex);
				}

				return Unit.INSTANCE;
			}
		}
	}
}
