/*
 * Simulates a speed-test readout by re-running itself on the fragment's handler. Each run raises a
 * shared percent counter by 2, updates the progress bar and shows a randomly jittered ping or
 * speed figure. Once the counter reaches 100, it either records a result for a multi-server run or
 * fills in the single-result screen. Setting the fragment's testPending to false stops the loop,
 * because only a run that sees the flag set reposts itself.
 */
package app.core;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

public final class ProgressTask implements Runnable {

    public final SpeedTestFragment state;

    /**
     * Mutable percent counter. This instance reposts itself, so the same counter carries over from
     * tick to tick.
     */
    public final ChannelState2 progress;

    public final SelectionEvent outcome;

    /**
     * Target speed that the shown figure moves toward as the counter goes from 20 to 100.
     */
    public final double value;

    /**
     * Base ping. The status line shows values from ping-5 through ping+4, because nextInt's upper
     * bound is exclusive.
     */
    public final int ping;

    /**
     * Holds the speed figure most recently generated for display.
     */
    public final ValueSample sample;

    public ProgressTask(SpeedTestFragment speedTestFragment, ChannelState2 channelState2, SelectionEvent serverItem, double d, int i, ValueSample valueSample) {
        this.state = speedTestFragment;
        this.progress = channelState2;
        this.outcome = serverItem;
        this.value = d;
        this.ping = i;
        this.sample = valueSample;
    }

    @Override
    public final void run() {
        if (this.state.testPending) {
            int percent = this.progress.value;
            int currentping = this.ping;
            double d = this.value;
            // Neither completion branch reposts, so the loop ends here. In multi-test mode,
            // showNextOrSummary decides what runs next.
            if (percent >= 100) {
                if (this.state.isMultiTest) {
                    this.state.results.add(new SpeedResult(this.outcome, d, currentping));
                    this.state.currentIndex++;
                    this.state.showNextOrSummary();
                } else {
                    // Clearing the flag stops any copy of this task that is still queued.
                    this.state.testPending = false;
                    View view0 = this.state.testingLayout;
                    if (view0 == null) view0 = null;
                    view0.setVisibility(8);
                    View view1 = this.state.resultLayout;
                    if (view1 == null) view1 = null;
                    view1.setVisibility(0);
                    TextView tvResultTitle = this.state.resultTitle;
                    if (tvResultTitle == null) tvResultTitle = null;
                    // Result title is a fixed literal, not taken from a resource.
                    tvResultTitle.setText("Test Tamamlandı");
                    View view2 = this.state.singleResultLayout;
                    if (view2 == null) view2 = null;
                    view2.setVisibility(0);
                    View view3 = this.state.analysisResult;
                    if (view3 == null) view3 = null;
                    view3.setVisibility(8);
                    View view4 = this.state.tracerouteButton;
                    if (view4 == null) view4 = null;
                    view4.setVisibility(0);
                    TextView tvResultServer = this.state.resultServer;
                    if (tvResultServer == null) tvResultServer = null;
                    tvResultServer.setText(this.outcome.getName());
                    TextView tvResultSpeed = this.state.resultSpeed;
                    if (tvResultSpeed == null) tvResultSpeed = null;
                    // Formatted to one decimal place using the default locale.
                    tvResultSpeed.setText(String.format("%.1f", d));
                    TextView tvResultPing = this.state.resultPing;
                    if (tvResultPing == null) tvResultPing = null;
                    tvResultPing.setText(String.valueOf(currentping));
                    Button btnRestart = this.state.restartButton;
                    (btnRestart != null ? btnRestart : null).requestFocus();
                }
                return;
            }
            ChannelState2 channelState2 = this.progress;
            channelState2.value += 2;
            ProgressBar progressBar = this.state.progressBar;
            if (progressBar == null) progressBar = null;
            progressBar.setProgress(channelState2.value);
            // While the counter is under 20, only ping is shown, and the speed figure is random
            // between 5 and 20.
            if (channelState2.value < 20) {
                TextView tvTestStatus = this.state.testStatus;
                if (tvTestStatus == null) tvTestStatus = null;
                int i = currentping - 5;
                int randomint = kotlin.random.Random.Default.nextInt(i, currentping + 5);
                tvTestStatus.setText("Ping: " + randomint + " ms");
                this.sample.value = kotlin.random.Random.Default.nextDouble(5.0d, 20.0d);
            } else {
                // In multi-test mode the status text is left unchanged here.
                if (!this.state.isMultiTest) {
                    TextView tvTestStatus2 = this.state.testStatus;
                    if (tvTestStatus2 == null) tvTestStatus2 = null;
                    tvTestStatus2.setText("Downloading...");
                }
                // Interpolate from 20 towards the target speed as progress goes from 20 to 100
                double scaled = ((((progress.value - 20) * 1.0d) / 80.0d) * (d - 20.0d)) + 20.0d;
                // Jitter of ±5 can push the stored figure below zero. Only the displayed text is
                // clamped to 0.
                this.sample.value = kotlin.random.Random.Default.nextDouble(-5.0d, 5.0d) + scaled;
            }
            TextView tvSpeedValue = this.state.speedValue;
            (tvSpeedValue != null ? tvSpeedValue : null).setText(String.format("%.1f", this.sample.value < 0.0d ? 0.0d : this.sample.value));
            // Multi-server runs tick every 20 ms instead of 50 ms, so each 2-point step finishes
            // sooner.
            long delay = this.state.isMultiTest ? 20L : 50L;
            this.state.handler.postDelayed(this, delay);
        }
    }
}
