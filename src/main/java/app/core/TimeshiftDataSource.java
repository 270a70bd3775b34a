/*
 * Streams a time-shifted archive as one continuous byte stream by reading, one after another, 240
 * per-minute segments starting at the minute that contains the requested timestamp. open only
 * records the request and enables reading; each read lazily opens the current minute's URI on an
 * upstream source, first waiting until that minute should exist, retrying failed or empty
 * segments, and moving to the next minute at the end of a segment. archiveIndex, segmentOffset and
 * streamPosition carry progress between reads, so open must come before read and byte seeks are
 * refused. close ends any wait or retry loop through the volatile cancelled flag.
 */
package app.core;

import android.net.Uri;

import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DataSpec;
import androidx.media3.datasource.HttpDataSource;
import androidx.media3.datasource.TransferListener;
import androidx.media3.datasource.okhttp.OkHttpDataSource;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.Map;

import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;

public final class TimeshiftDataSource implements DataSource {
    /**
     * Added to a minute's start time to get the earliest clock time at which that segment is
     * requested.
     */
    private static final long MINUTE_WINDOW_SECONDS = 62L;
    private static final long POLL_INTERVAL_MS = 250L;
    private static final long RETRY_INTERVAL_MS = 1_000L;

    public final DataSource.Factory upstreamFactory;
    public final Function0 clock;
    public final ValueFunction sleeper;
    public final long alignedStart;
    public final long lookaheadSeconds;
    public final int maxRetries;
    public final ArrayList minuteEntries;
    public final ArrayList transferListeners = new ArrayList();

    public DataSpec dataSpec;
    public DataSource currentSource;
    /**
     * Starts true so read fails until open clears it; close sets it again, and being volatile it
     * is seen by a read that is waiting or retrying on another thread.
     */
    public volatile boolean cancelled = true;
    /**
     * Total bytes returned across all segments; open accepts only a DataSpec whose position equals
     * it.
     */
    public long streamPosition;
    public int archiveIndex;
    /**
     * Bytes already read from the current minute, used as the start position when the segment is
     * reopened after an error and to tell an empty segment from a finished one.
     */
    public long segmentOffset;
    /**
     * Last HTTP status reported to PlaybackErrorReporter, so a run of identical failures is
     * counted once until a different code occurs.
     */
    public int lastErrorCode;

    public TimeshiftDataSource(OkHttpDataSource.Factory upstreamFactory, long timestampSeconds,
                               ValueFunction mediaIdForMinute, long lookaheadSeconds) {
        EpochSecondsProvider clock = EpochSecondsProvider.INSTANCE;
        DelayFunction sleeper = DelayFunction.INSTANCE;
        this.upstreamFactory = upstreamFactory;
        this.clock = clock;
        this.sleeper = sleeper;
        this.lookaheadSeconds = lookaheadSeconds;
        this.maxRetries = 30;
        // floorDiv rounds toward negative infinity, so 125 becomes 120 and -5 becomes -60, keeping
        // every entry on a whole minute.
        this.alignedStart = Math.floorDiv(timestampSeconds, 60L) * 60L;
        ArrayList minuteEntries = new ArrayList(240);
        // 240 entries cover four hours; each pairs a minute's start with the value from
        // mediaIdForMinute, which openSegment casts to Uri, so that function must return a Uri.
        for (int minute = 0; minute < 240; ++minute) {
            long startTime = this.alignedStart + (long) minute * 60L;
            minuteEntries.add(new SelectedItem(startTime, mediaIdForMinute.invoke(startTime)));
        }
        this.minuteEntries = minuteEntries;
    }

    /**
     * Blocks until the current minute is due, then opens it on a fresh upstream source that gets
     * every registered listener. Example: for a segment starting at 1200 with lookaheadSeconds 0,
     * it polls every 250 ms until the clock reads 1262.
     */
    public final void openSegment() throws IOException {
        // Wait until the current minute of the archive should be complete on the server
        while (((Number) this.clock.invoke()).longValue() + this.lookaheadSeconds
                < ((Number) ((SelectedItem) this.minuteEntries.get(this.archiveIndex)).first).longValue()
                + MINUTE_WINDOW_SECONDS) {
            if (this.cancelled || Thread.currentThread().isInterrupted()) {
                throw new InterruptedIOException("Archive load cancelled");
            }
            try {
                // invoke() does not declare InterruptedException, this lets the catch clause compile
                if (false) {
                    throw (InterruptedException) null;
                }
                this.sleeper.invoke(POLL_INTERVAL_MS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new InterruptedIOException("Archive load cancelled");
            }
        }
        // Checked again because the wait loop is skipped entirely when the minute is already due.
        if (this.cancelled || Thread.currentThread().isInterrupted()) {
            throw new InterruptedIOException("Archive load cancelled");
        }
        DataSource source = this.upstreamFactory.createDataSource();
        for (Object listener : transferListeners) {
            source.addTransferListener((TransferListener) listener);
        }
        this.currentSource = source;
        try {
            ((Number) ((SelectedItem) this.minuteEntries.get(this.archiveIndex)).first).longValue();
            DataSpec base = this.dataSpec;
            if (base == null) {
                throw new IllegalArgumentException("Required value was null.".toString());
            }
            // Keeps the original request's settings but swaps in the minute's URI, resumes at
            // segmentOffset so a retry does not replay bytes already delivered, and leaves the
            // length unbounded.
            source.open(base.buildUpon()
                    .setUri((Uri) ((SelectedItem) this.minuteEntries.get(this.archiveIndex)).second)
                    .setPosition(this.segmentOffset)
                    .setLength(-1L)
                    .build());
        } catch (IOException e) {
            // Clearing currentSource makes the next read attempt call openSegment again.
            DataSource failed = currentSource;
            currentSource = null;
            if (failed != null) {
                failed.close();
            }
            throw e;
        }
    }

    public final void pauseBeforeRetry() throws InterruptedIOException {
        try {
            // invoke() does not declare InterruptedException, this lets the catch clause compile
            if (false) {
                throw (InterruptedException) null;
            }
            sleeper.invoke(RETRY_INTERVAL_MS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InterruptedIOException("Archive load cancelled");
        }
    }

    @Override
    public void addTransferListener(TransferListener transferListener) {
        // Stored so segments opened later also report to this listener, and attached to the open
        // segment right away.
        transferListeners.add(transferListener);
        DataSource source = currentSource;
        if (source != null) {
            source.addTransferListener(transferListener);
        }
    }

    @Override
    public void close() throws IOException {
        cancelled = true;
        DataSource source = currentSource;
        currentSource = null;
        if (source != null) {
            source.close();
        }
    }

    @Override
    public Map getResponseHeaders() {
        DataSource source = currentSource;
        Map headers = source != null ? source.getResponseHeaders() : null;
        return headers == null ? MapsKt.emptyMap() : headers;
    }

    @Override
    public Uri getUri() {
        // Reports the caller's request URI, not the per-minute segment URI.
        DataSpec spec = dataSpec;
        return spec != null ? spec.uri : null;
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        // Only a continuation from the current stream position is accepted; archiveIndex and
        // segmentOffset are not reset here, so reopening resumes where reading stopped.
        if (dataSpec.position != streamPosition) {
            throw new IOException("Unsupported archive byte seek");
        }
        this.dataSpec = dataSpec;
        cancelled = false;
        // -1 is C.LENGTH_UNSET: the total length of the archive is not known.
        return -1L;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        if (length == 0) {
            return 0;
        }

        while (!cancelled) {
            if (Thread.currentThread().isInterrupted()) {
                throw new InterruptedIOException("Archive load cancelled");
            }
            // All 240 minutes consumed: -1 signals end of input.
            if (archiveIndex == minuteEntries.size()) {
                return -1;
            }

            // One counter per segment, shared by errors and empty reads; it starts again at 0 once
            // the loop moves to the next minute.
            int attempts = 0;
            while (true) {
                int read;
                try {
                    if (currentSource == null) {
                        openSegment();
                    }
                    DataSource source = currentSource;
                    if (source == null) {
                        throw new IllegalArgumentException("Required value was null.".toString());
                    }
                    read = source.read(buffer, offset, length);
                } catch (IOException e) {
                    DataSource failed = currentSource;
                    currentSource = null;
                    if (failed != null) {
                        failed.close();
                    }
                    // Only responses with a status in 100..599 yield a code; other IOExceptions
                    // give 0 and are never reported.
                    int errorCode = e instanceof HttpDataSource.InvalidResponseCodeException error
                            && error.responseCode >= 100 && error.responseCode < 600
                            ? error.responseCode
                            : 0;
                    if (errorCode != 0 && errorCode != lastErrorCode) {
                        lastErrorCode = errorCode;
                        PlaybackErrorReporter.countEvent("playback", "timeshift_http_" + errorCode);
                    }
                    // 401 and 403 end the read at once, with no retries.
                    boolean fatalStatus = e instanceof HttpDataSource.InvalidResponseCodeException error
                            && error.responseCode == 401
                            || e instanceof HttpDataSource.InvalidResponseCodeException error2
                            && error2.responseCode == 403;
                    // With maxRetries 30, the check lets 30 retries run and throws on the 31st
                    // failure, leaving archiveIndex and segmentOffset where they were.
                    if (cancelled || Thread.currentThread().isInterrupted() || fatalStatus
                            || attempts++ >= maxRetries) {
                        throw e;
                    }
                    pauseBeforeRetry();
                    continue;
                }
                if (read == -1) {
                    DataSource finished = currentSource;
                    currentSource = null;
                    if (finished != null) {
                        finished.close();
                    }
                    // End of stream before any byte of this minute means the segment is not ready
                    // yet, so it is retried instead of skipped.
                    if (segmentOffset == 0L) {
                        if (attempts++ >= maxRetries) {
                            throw new IOException("Archive minute is not available yet");
                        }
                        pauseBeforeRetry();
                        continue;
                    }
                    // Advancing and breaking returns to the outer loop, which checks for the last
                    // minute before the next one is opened.
                    archiveIndex++;
                    segmentOffset = 0L;
                    break;
                }
                if (read > 0) {
                    streamPosition += read;
                    segmentOffset += read;
                }
                return read;
            }
        }
        // Reached when close, or a read before open, has left the flag set.
        throw new InterruptedIOException("Archive load cancelled");
    }
}
