/*
 * Downloads a channel logo over HTTP as a cancellable service call and hands it to a callback as
 * an in-memory stream. enqueue runs fetchLogo on the calling thread. fetchLogo opens a connection
 * through the supplied factory, checks the status code and the declared size, then reads the body
 * into a byte array. The volatile cancelled flag, set by cancel, is checked between steps, so a
 * cancelled fetch ends with a null result instead of an error.
 */
package app.core;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public final class ChannelLogoFetcher implements ServiceCall {

    /**
     * Volatile, so a cancel from another thread is seen by the fetching thread at its next check.
     */
    public volatile boolean cancelled;

    public final String url;
    public final ValueFunction connectionFactory;

    public ChannelLogoFetcher(String str, ValueFunction valueFunction) {
        this.url = str;
        this.connectionFactory = valueFunction;
    }

    @Override
    public final Class getType() {
        return InputStream.class;
    }

    @Override
    public final void start() {
    }

    public final byte[] fetchLogo() throws IOException {
        if (this.cancelled) {
            return null;
        }
        HttpURLConnection httpURLConnection = (HttpURLConnection) this.connectionFactory.invoke(this.url);
        try {
            httpURLConnection.setConnectTimeout(3000);
            httpURLConnection.setReadTimeout(3000);
            // Asks for an uncompressed body so the declared length matches the bytes actually
            // read.
            httpURLConnection.setRequestProperty("Accept-Encoding", "identity");
            if (this.cancelled) {
                return null;
            }
            int responseCode = httpURLConnection.getResponseCode();
            if (200 > responseCode || responseCode >= 300) {
                throw new IOException("Channel logo HTTP failure");
            }
            if (this.cancelled) {
                return null;
            }
            long contentLengthLong = httpURLConnection.getContentLengthLong();
            // Accepts only declared lengths from 1 to 1048576 bytes. An unknown length (-1), an
            // empty body and anything over one mebibyte are all rejected.
            if (1 > contentLengthLong || contentLengthLong >= 1048577) {
                throw new IOException("Channel logo size rejected");
            }
            InputStream inputStream = httpURLConnection.getInputStream();
            byte[] logo;
            try {
                AppUtils3.checkNotNull(inputStream);
                logo = AppUtils2.readChannelLogo(inputStream, contentLengthLong, new DeferredAction3(this, 1));
            } catch (Throwable th) {
                // closes the stream, keeping a failure on close as suppressed
                kotlin.io.CloseableKt.closeFinally(inputStream, th);
                throw th;
            }
            kotlin.io.CloseableKt.closeFinally(inputStream, null);
            return logo;
        } finally {
            // Runs on every exit, including the early null returns after a cancel, so the
            // connection is always released.
            httpURLConnection.disconnect();
        }
    }

    @Override
    public final int getCode() {
        return 2;
    }

    @Override
    public final void enqueue(Priority2 priority2, Callback3 callback3) {
        byte[] logo;
        try {
            logo = fetchLogo();
        } catch (Exception e) {
            // A failure after cancellation is reported as a null success, so callers never get an
            // error for a fetch they abandoned.
            if (this.cancelled) {
                callback3.onSuccess(null);
            } else {
                callback3.onError(new IOException("Channel logo unavailable or exceeds size limit"));
            }
            return;
        }
        callback3.onSuccess((this.cancelled || logo == null) ? null : new ByteArrayInputStream(logo));
    }

    @Override
    public final void cancel() {
        this.cancelled = true;
    }
}
