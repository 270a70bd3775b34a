package app.core;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.CodingErrorAction;
import java.util.concurrent.CancellationException;
import kotlinx.coroutines.CancellableContinuation;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Answers a fresh Realtime Database read over REST: resumes its caller with the outcome and the parsed body.
 * First written merged into DimensionRange with unrelated classes (a "kind" picked the role);
 * split out under its own name so that each compiles with what it uses.
 */
public class FreshRtdbReadCallback implements Callback {
    public Object primary; public Object secondary;
    public FreshRtdbReadCallback(CancellableContinuation primary, PairingSession2 secondary) { this.primary = primary; this.secondary = secondary; }

    @Override
    public void onFailure(Call call, IOException e) {
        CancellableContinuation<FreshRtdbObservation> continuation = (CancellableContinuation) primary;
        if (!continuation.isActive()) {
            return;
        }
        continuation.resumeWith(new FreshRtdbObservation(3, null, false));
    }

    /**
     * Outcome codes are: 1 for a parsed body, 2 for HTTP 401 or 403, 3 for any other non-200
     * status (onFailure also uses 3), and 4 for any exception while reading, decoding or parsing.
     * The response is closed on every path.
     */
    @Override
    public void onResponse(Call call, Response response) throws IOException {
        FreshRtdbObservation result;
        CancellableContinuation<FreshRtdbObservation> continuation = (CancellableContinuation) primary;
        // A cancelled caller is no longer waiting, so the response is closed and dropped unread.
        if (!continuation.isActive()) {
            response.close();
            return;
        }
        try {
            PairingSession2 request = (PairingSession2) secondary;
            try {
                if (response.code() != 200) {
                    // 2 = rejected credentials, 3 = other failure
                    int outcome2;
                    if (!(response.code() == 401 || response.code() == 403)) {
                        outcome2 = 3;
                    }
                    else {
                        outcome2 = 2;
                    }
                    result = new FreshRtdbObservation(outcome2, null, false);
                } else {
                    ResponseBody body = response.body();
                    if (body == null) {
                        throw new IllegalStateException("Required value was null.".toString());
                    } else {
                        InputStream byteStream = body.byteStream();
                        ByteArrayOutputStream output = new ByteArrayOutputStream();
                        byte[] buffer = new byte[2048];

                        while (true) {
                            int read = byteStream.read(buffer);
                            if (read < 0) {
                                break;
                            }
                            // Bodies over 65536 bytes fail the requirement and end as outcome 4. A
                            // body of exactly 65536 bytes passes, because the check runs before
                            // each write.
                            if (output.size() + read > 65536) {
                                throw new IllegalArgumentException("Failed requirement.".toString());
                            }
                            output.write(buffer, 0, read);
                        }
                        // Decoding reports malformed or unmappable bytes as an exception instead
                        // of substituting characters, so invalid text ends as outcome 4 rather
                        // than being parsed.
                        String text = kotlin.text.Charsets.UTF_8.newDecoder().onMalformedInput(CodingErrorAction.REPORT).onUnmappableCharacter(CodingErrorAction.REPORT).decode(ByteBuffer.wrap(output.toByteArray())).toString();
                        result = new FreshRtdbObservation(1, JsonParser2.parse(text), request.fresh);
                    }
                }
            } catch (Throwable t1) {
                kotlin.io.CloseableKt.closeFinally(response, t1);
                throw t1;
            }
            kotlin.io.CloseableKt.closeFinally(response, null);
        } catch (Exception e) {
            // Cancellation is rethrown instead of being reported as outcome 4, so coroutine
            // cancellation still propagates.
            if (e instanceof CancellationException) {
                throw e;
            } else {
                result = new FreshRtdbObservation(4, null, false);
            }
        }
        // Checked again because the continuation may have been cancelled while the body was being
        // read.
        if (!continuation.isActive()) {
            return;
        }
        continuation.resumeWith(result);
    }
}
