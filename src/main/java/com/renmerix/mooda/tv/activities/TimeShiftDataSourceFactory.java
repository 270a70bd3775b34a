/*
 * Supplies media3 with a source factory for time-shifted playback: each call to createDataSource
 * wraps the shared OkHttp factory in a new TimeshiftDataSource, together with the byte limit, a
 * callback built from the gate and activity, and the window length in seconds.
 */
package com.renmerix.mooda.tv.activities;

import app.core.Channel2;
import app.core.TimeshiftDataSource;

import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.HttpDataSource;
import androidx.media3.datasource.okhttp.OkHttpDataSource;

public final class TimeShiftDataSourceFactory implements DataSource.Factory {
    public final HttpDataSource.Factory httpFactory;
    public final long maxBytes;
    public final int windowHours;
    public final Channel2 timeShiftGate;
    public final MainActivity activity;

    /**
     * The factory is stored under the wider HttpDataSource type, but createDataSource casts it
     * back to OkHttpDataSource.Factory, which this constructor guarantees.
     */
    public TimeShiftDataSourceFactory(OkHttpDataSource.Factory httpFactory, long maxBytes, int windowHours, Channel2 timeShiftGate, MainActivity activity) {
        this.httpFactory = httpFactory;
        this.maxBytes = maxBytes;
        this.windowHours = windowHours;
        this.timeShiftGate = timeShiftGate;
        this.activity = activity;
    }

    @Override
    public final DataSource createDataSource() {
        Channel2 timeShiftGate = this.timeShiftGate;
        MainActivity activity = this.activity;
        // A new callback is made for each created data source, all sharing the same gate and
        // activity.
        MainActivityPlayTimeShiftFactory callback = new MainActivityPlayTimeShiftFactory(timeShiftGate, activity);
        // The 3600L literal makes the product a long, so large hour counts cannot overflow int; 6
        // hours gives 21600 seconds.
        return new TimeshiftDataSource((OkHttpDataSource.Factory) this.httpFactory, this.maxBytes, callback, windowHours * 3600L);
    }
}
