/*
 * Turns playback failures and counted events into bounded diagnostic records and submits them
 * through one shared AnalyticsTracker. Every event key first passes sanitizeName and then the
 * tracker's tryAcquire gate, using a "c:" prefix for counts and an "e:" prefix for errors.
 * reportPlaybackError relies on buildReportException, which walks at most eight links of the cause
 * chain. That walk produces a colon-separated key=value summary in which class names outside a
 * fixed list become generic labels and every number is range-limited. isRecoverableLiveTvError
 * separately inspects the same kinds of chains and live-TV snapshots and answers yes or no.
 */
package app.core;

import androidx.media3.common.Format;
import androidx.media3.common.MimeTypes;
import androidx.media3.common.ParserException;
import androidx.media3.common.PlaybackException;
import androidx.media3.datasource.HttpDataSource;
import androidx.media3.exoplayer.ExoPlaybackException;
import androidx.media3.exoplayer.ExoTimeoutException;
import androidx.media3.exoplayer.audio.AudioSink;

import com.google.gson.stream.JsonToken;
import com.renmerix.mooda.tv.utils.ContentPlaybackErrorClassifier;

import java.util.ArrayList;

import kotlin.collections.ArraysKt;
import kotlin.sequences.SequencesKt;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.CancellationException;

import retrofit2.HttpException;

public final class PlaybackErrorReporter {
    /**
     * Declared volatile, so a write on one thread becomes visible to readers on other threads
     * without locking.
     */
    public static volatile boolean reportingEnabled;
    /**
     * Set once the application has registered the activity checkpoint listener, so it is
     * registered at most once per process.
     */
    public static boolean listenerRegistered;
    /**
     * The instance methods checkpoint and record only forward to the static methods, so this
     * instance holds no state of its own.
     */
    public static final PlaybackErrorReporter INSTANCE = new PlaybackErrorReporter();
    /**
     * Admits one letter followed by up to 47 letters, digits or underscores, which is at most 48
     * characters; sanitizeName's length check uses the same bound.
     */
    public static final Pattern2 identifierPattern = new Pattern2("[A-Za-z][A-Za-z0-9_]{0,47}");
    /**
     * Decides whether the top-level error's class name appears in a report; a name that fails this
     * pattern is replaced by "Throwable".
     */
    public static final Pattern2 classNamePattern = new Pattern2("[A-Za-z0-9_.$<>]{1,180}");
    /**
     * Shape of a short lowercase first segment of one to three characters, followed by one to
     * three dotted segments of up to sixteen characters each.
     */
    public static final Pattern2 packagePattern = new Pattern2("[a-z][a-z0-9]{0,2}(?:\\.[A-Za-z][A-Za-z0-9_$]{0,15}){1,3}");
    /**
     * The match is on the exact class. A link whose class name is listed is labelled by its simple
     * name, and any other class, including an unlisted subclass of a listed one, is labelled
     * "Other".
     */
    public static final Set<String> knownExceptionClasses =
            kotlin.collections.SetsKt.setOf(new String[]{
                    "java.lang.IllegalStateException",
                    "java.lang.IllegalArgumentException",
                    "java.lang.RuntimeException",
                    "java.lang.Exception",
                    "java.lang.OutOfMemoryError",
                    "java.io.IOException",
                    "java.io.EOFException",
                    "java.io.InterruptedIOException",
                    "java.util.concurrent.TimeoutException",
                    "java.net.SocketTimeoutException",
                    "java.net.UnknownHostException",
                    "java.net.ConnectException",
                    "java.net.SocketException",
                    "java.net.NoRouteToHostException",
                    "javax.net.ssl.SSLException",
                    "javax.net.ssl.SSLHandshakeException",
                    "javax.net.ssl.SSLPeerUnverifiedException",
                    "com.google.gson.JsonParseException",
                    "com.google.gson.JsonSyntaxException",
                    "com.google.gson.JsonIOException",
                    "com.google.gson.stream.MalformedJsonException"});
    /**
     * Shared by every count and report in this class, so its tryAcquire gate sees all of their
     * keys.
     */
    public static final AnalyticsTracker reporter;

    static {
        PlaybackDefaults defaults = PlaybackDefaults.DEFAULT;
        DataHelper helper = new DataHelper((byte) 0, 16);
        reporter = new AnalyticsTracker(helper);
    }

    /**
     * Returns false for anything but type "live_tv". A WrappedException is judged from its
     * snapshot. Any other throwable must come with event "player_error" and have a cause chain
     * that ends within eight links and shows only network-style failures.
     */
    public static final boolean isRecoverableLiveTvError(String type, String value, Throwable errorClass) {
        if (!type.equals("live_tv")) {
            return false;
        }
        if (errorClass instanceof WrappedException) {
            // Only outage and reconnect events can qualify, and the wrapper must be bare: no
            // suppressed exceptions and no cause.
            if (!value.equals("outage_detected") && !value.equals("reconnect_executed")) {
                return false;
            }
            WrappedException wrappedException = (WrappedException) errorClass;
            if (wrappedException.getSuppressed().length != 0) {
                return false;
            }
            // getCause can be overridden and can throw, and any throw here counts as not
            // recoverable.
            try {
                if (errorClass.getCause() != null) {
                    return false;
                }
            } catch (Throwable ignored) {
                return false;
            }
            PlaybackSnapshot snapshot = wrappedException.error;
            if (snapshot.decoderStall || snapshot.decoderReset) {
                return false;
            }
            // Both the first and the latest cause must be among the three stall causes or
            // PLAYER_ERROR. For example, first=BUFFERING_TIMEOUT and latest=PLAYER_ERROR with code
            // 2004 returns true. The same causes with code 0 return false, because PLAYER_ERROR is
            // not in stallReasons.
            Set stallReasons = kotlin.collections.SetsKt.setOf(new StallCause[]{StallCause.BUFFERING_TIMEOUT, StallCause.TRANSPORT_STALLED, StallCause.STREAM_ENDED});
            Set allowedReasons = kotlin.collections.SetsKt.plus(stallReasons, StallCause.PLAYER_ERROR);
            StallCause firstCause = snapshot.firstCause;
            if (!allowedReasons.contains(firstCause)) {
                return false;
            }
            StallCause latestCause = snapshot.latestCause;
            if (!allowedReasons.contains(latestCause)) {
                return false;
            }
            int playerErrorCode = snapshot.playerErrorCode;
            // Either a source error code (2000..2008), or no error code with both causes being stalls
            return (2000 <= playerErrorCode && playerErrorCode < 2009)
                    || (playerErrorCode == 0 && stallReasons.contains(firstCause) && stallReasons.contains(latestCause));
        }
        if (!value.equals("player_error")) {
            return false;
        }
        // The identity map detects a cause chain that loops back on itself; reaching a link a
        // second time rejects the whole error.
        IdentityHashMap<Throwable, Boolean> visited = new IdentityHashMap<>();
        boolean sawNetworkError = false;
        for (int depth = 0; depth < 8; depth++) {
            if (errorClass == null) {
                return sawNetworkError;
            }
            // A single disqualifying link anywhere in the chain rejects the whole error, even when
            // earlier links looked like network failures.
            if (visited.put(errorClass, Boolean.TRUE) != null || errorClass instanceof Error
                    || errorClass instanceof IllegalStateException || errorClass instanceof IllegalArgumentException
                    || errorClass instanceof ExoTimeoutException || errorClass.getSuppressed().length != 0) {
                return false;
            }
            // A PlaybackException outside 2000..2008 rejects the chain. An HTTP-style exception
            // only adds evidence when its status is 4xx or 5xx, and other statuses neither add
            // evidence nor reject.
            if (errorClass instanceof PlaybackException) {
                int errorCode = ((PlaybackException) errorClass).errorCode;
                if (2000 > errorCode || errorCode >= 2009) {
                    return false;
                }
                sawNetworkError = true;
            } else if (errorClass instanceof StatusException) {
                int code = ((StatusException) errorClass).code;
                if (400 <= code && code < 600) {
                    sawNetworkError = true;
                }
            } else if (errorClass instanceof HttpException) {
                int code = ((HttpException) errorClass).code();
                if (400 <= code && code < 600) {
                    sawNetworkError = true;
                }
            }
            try {
                errorClass = errorClass.getCause();
            } catch (Throwable ignored) {
                return false;
            }
        }
        // Reached only after eight links have been examined. A chain of exactly eight links still
        // returns its evidence, while a longer chain returns false. Example:
        // PlaybackException(2001) caused by HttpException(503) returns true when the third step
        // finds null.
        return errorClass == null && sawNetworkError;
    }

    /**
     * Both names are sanitized before the key "c:<category>:<event>" is built. The event is
     * recorded only when the tracker grants that key. Any throwable from the gate or the recorder
     * is swallowed, so a failed count never reaches the caller.
     */
    public static final void countEvent(String category, String event) {
        AnalyticsTracker tracker = PlaybackErrorReporter.reporter;
        String safeCategory = sanitizeName(category);
        String safeEvent = sanitizeName(event);
        try {
            if (tracker.tryAcquire("c:" + safeCategory + ":" + safeEvent, false)) {
                DataHelper.recordEvent(safeCategory, safeEvent);
            }
        } catch (Throwable ignored) {}
    }

    /** A checkpoint (activity or player step) is counted like any other event. */
    public final void checkpoint(String scope, String event) {
        countEvent(scope, event);
    }

    /**
     * Unlike countEvent, this path passes scope and event to the tracker without sanitizing them
     * and without a tryAcquire check at this level.
     */
    public final void record(String scope, String event, Throwable error) {
        reportThrowable(scope, event, error);
    }

    // Names that are not short identifiers are reported as "Unknown"
    public static String sanitizeName(String name) {
        // The length test rejects empty and overlong names before the pattern runs. For example,
        // "live_tv" passes unchanged, while "" or "2fast" become "Unknown".
        int length = name.length();
        return 1 > length || length >= 49 || !identifierPattern.matches(name) ? "Unknown" : name;
    }

    public static final void reportThrowable(String scope, String event, Throwable error) {
        PlaybackErrorReporter.reporter.record(scope, event, error);
    }

    /**
     * Cancellations are dropped without any report. The scope is always "playback", and the gate
     * key is "e:playback:<event>". Any throwable raised while building or recording is swallowed,
     * so the caller never sees a reporting failure.
     */
    public static final void reportPlaybackError(String event, Throwable error, ContentPlaybackFailureContext failureContext) {
        ContentPlaybackFailureContext context = failureContext;
        AnalyticsTracker tracker = PlaybackErrorReporter.reporter;
        if (!(error instanceof CancellationException)) {
            String scope = sanitizeName("playback");
            String safeEvent = sanitizeName(event);
            try {
                if (tracker.tryAcquire("e:" + scope + ":" + safeEvent, true)) {
                    // A null error is replaced by a NullErrorException before the message is
                    // built, but the original null is still what decides reclassification below.
                    Throwable reportException = buildReportException(scope, safeEvent, error == null ? new NullErrorException(0) : error);
                    if (failureContext.failureClass == PlaybackErrorKind.UNKNOWN && error != null) {
                        // An unclassified failure is replaced by a copy built from the
                        // classifier's verdict for the context's vlcReason and the error. The
                        // position suffix and describe() below then read the updated context.
                        context = ContentPlaybackFailureContext.copy(failureContext, ContentPlaybackErrorClassifier.INSTANCE.classifyError(failureContext.vlcReason, error), null, 0, 0, 0L, 0L, 0L, 32511);
                    }
                    String positionSuffix = PositionDiagnostics.format(error, context.requestedStartPositionMs, context.observedPositionMs);
                    String message = reportException.getMessage();
                    // The final message is the built message, then the position text, then the
                    // context description. The stack trace is copied from the built exception, so
                    // its filtered frames carry over.
                    PlaybackReportException report = new PlaybackReportException((message == null ? "" : message) + positionSuffix + context.describe(), context);
                    report.setStackTrace(reportException.getStackTrace());
                    DataHelper.recordError(scope, safeEvent, report);
                }
            } catch (Throwable ignored) {}
        }
    }

    /**
     * Makes several passes over the same cause chain, each capped at eight links and stopped early
     * by a repeated link or a throwing getCause. The passes produce cause labels and first-found
     * codes, audio sink details, a runtime-origin hint, renderer format fields, an optional detail
     * string and an optional live-reconnect snapshot. All of these are joined into one message.
     */
    public static PlaybackReportException buildReportException(String scope, String event, Throwable error) {
        Throwable runtimeError = error;
        String meaningfulClassName = error.getClass().getName();
        if (!classNamePattern.matches(meaningfulClassName)) {
            meaningfulClassName = null;
        }
        if (meaningfulClassName == null) {
            meaningfulClassName = "Throwable";
        }
        // Within this pass each detail keeps its first usable value, because every assignment
        // below is guarded by its variable still being 0 or null.
        IdentityHashMap<Throwable, Boolean> visited = new IdentityHashMap<>();
        ArrayList<String> causeTypes = new ArrayList<>(8);
        Throwable current = error;
        int httpStatus = 0;
        JsonToken shape = null;
        int playbackCode = 0;
        Number timeoutOperation = null;
        for (int depth = 0; depth < 8; depth++) {
            if (current != null) {
                // Seeing a link twice sets current to null, which ends the walk for the remaining
                // iterations.
                if (visited.put(current, Boolean.TRUE) != null) {
                    current = null;
                } else {
                    boolean isPlaybackException = current instanceof PlaybackException;
                    String causeType;
                    // Order matters. PlaybackException is tested first, so an ExoPlaybackException
                    // is labelled "PlaybackException". InvalidResponseCodeException is tested
                    // before its superclass HttpDataSourceException.
                    if (isPlaybackException) {
                        causeType = "PlaybackException";
                    } else if (current instanceof HttpDataSource.InvalidResponseCodeException) {
                        causeType = "InvalidResponseCodeException";
                    } else if (current instanceof HttpDataSource.HttpDataSourceException) {
                        causeType = "HttpDataSourceException";
                    } else if (current instanceof ParserException) {
                        causeType = "ParserException";
                    } else if (current instanceof HttpException) {
                        causeType = "HttpException";
                    } else if (current instanceof StatusException) {
                        causeType = "HttpFailure";
                    } else if (current instanceof ExoTimeoutException) {
                        causeType = "ExoTimeoutException";
                    } else {
                        String className = current.getClass().getName();
                        if (!knownExceptionClasses.contains(className)) {
                            className = null;
                        }
                        // For example, "java.net.SocketTimeoutException" becomes
                        // "SocketTimeoutException".
                        causeType = className != null ? kotlin.text.StringsKt.substringAfterLast(className, '.', className) : "Other";
                    }
                    causeTypes.add(causeType);
                    if (shape == null && current instanceof CatalogueFormatException) {
                        shape = ((CatalogueFormatException) current).token;
                    }
                    if (playbackCode == 0 && isPlaybackException) {
                        int errorCode = ((PlaybackException) current).errorCode;
                        // An out-of-range code is stored as 0, which leaves the slot open for a
                        // later PlaybackException deeper in the chain.
                        playbackCode = 1000 <= errorCode && errorCode < 10000 ? errorCode : 0;
                    }
                    if (httpStatus == 0 && current instanceof HttpDataSource.InvalidResponseCodeException) {
                        int responseCode = ((HttpDataSource.InvalidResponseCodeException) current).responseCode;
                        // A status outside 100..599 is stored as 0, so a deeper link can still
                        // supply one. A StatusException's code is taken without a range check.
                        httpStatus = 100 <= responseCode && responseCode < 600 ? responseCode : 0;
                    }
                    if (httpStatus == 0 && current instanceof HttpException) {
                        int responseCode = ((HttpException) current).code();
                        httpStatus = 100 <= responseCode && responseCode < 600 ? responseCode : 0;
                    }
                    if (httpStatus == 0 && current instanceof StatusException) {
                        httpStatus = ((StatusException) current).code;
                    }
                    if (timeoutOperation == null && current instanceof ExoTimeoutException) {
                        int operation = ((ExoTimeoutException) current).timeoutOperation;
                        // An operation in 0..3 is kept as is, and anything else becomes -1. Once
                        // set, the value is non-null, so later timeout links are ignored.
                        timeoutOperation = operation >= 0 && operation < 4 ? operation : -1;
                    }
                    try {
                        current = current.getCause();
                    } catch (Throwable ignored) {
                        current = null;
                    }
                }
            }
        }
        // Labels are listed from the outermost link inward, e.g.
        // "PlaybackException,InvalidResponseCodeException".
        String causeTypeList = String.join(",", causeTypes);

        // This second walk keeps the link objects themselves, under the same eight-link and repeat
        // rules, so the audio sink search below can inspect them.
        ArrayList<Throwable> chain = new ArrayList<>(8);
        IdentityHashMap<Throwable, Boolean> chainVisited = new IdentityHashMap<>();
        Throwable link = error;
        for (int depth = 0; depth < 8; depth++) {
            if (link != null) {
                if (chainVisited.put(link, Boolean.TRUE) != null) {
                    link = null;
                } else {
                    chain.add(link);
                    try {
                        link = link.getCause();
                    } catch (Throwable ignored) {
                        link = null;
                    }
                }
            }
        }
        ArrayList<PlaybackException> playbackExceptions = new ArrayList<>();
        for (Throwable item : chain) {
            if (item instanceof PlaybackException) {
                playbackExceptions.add((PlaybackException) item);
            }
        }
        // The outermost PlaybackException in the chain, or null when the chain has none.
        PlaybackException playbackException = (PlaybackException) kotlin.collections.CollectionsKt.firstOrNull(playbackExceptions);

        // Audio sink details are only collected for audio track init failures (5001)
        String audioSinkSuffix;
        audioSink:
        {
            if (playbackException != null && playbackException.errorCode == 5001) {
                Throwable sinkError = null;
                for (Throwable item : chain) {
                    // Takes the first audio sink init or write exception found anywhere in the
                    // chain, not necessarily next to the PlaybackException.
                    if (item instanceof AudioSink.InitializationException || item instanceof AudioSink.WriteException) {
                        sinkError = item;
                        break;
                    }
                }
                if (sinkError == null) {
                    audioSinkSuffix = "";
                } else {
                    boolean isInit = sinkError instanceof AudioSink.InitializationException;
                    Format format;
                    if (isInit) {
                        format = ((AudioSink.InitializationException) sinkError).format;
                    } else {
                        if (!(sinkError instanceof AudioSink.WriteException)) {
                            audioSinkSuffix = "";
                            break audioSink;
                        }
                        format = ((AudioSink.WriteException) sinkError).format;
                    }
                    // The track state is only available on init failures and is -1 for write
                    // failures.
                    int audioTrackState = isInit ? Bounds.limit(((AudioSink.InitializationException) sinkError).audioTrackState, 2) : -1;
                    boolean isWrite = sinkError instanceof AudioSink.WriteException;
                    int writeCode = -1;
                    if (isWrite) {
                        int errorCode = ((AudioSink.WriteException) sinkError).errorCode;
                        // A write code outside -1000..1000, or any init failure, is reported as
                        // -1. For example, -32 is kept while 5000 becomes -1.
                        if (-1000 <= errorCode && errorCode < 1001) {
                            writeCode = errorCode;
                        }
                    }
                    boolean recoverable = isInit ? ((AudioSink.InitializationException) sinkError).isRecoverable
                            : isWrite ? ((AudioSink.WriteException) sinkError).isRecoverable : false;
                    Throwable sinkCause = null;
                    try {
                        sinkCause = sinkError.getCause();
                    } catch (Throwable ignored) {}
                    // The sink's cause is reduced to one of five fixed labels, so no class name or
                    // message from it reaches the report.
                    String sinkCauseKind = sinkCause == null ? "none"
                            : sinkCause instanceof IllegalArgumentException ? "argument"
                            : sinkCause instanceof IllegalStateException ? "state"
                            : sinkCause instanceof SecurityException ? "security" : "other";
                    audioSinkSuffix = ":audio_sink_v=1:audio_sink_kind=" + (isInit ? "init" : "write") + ":audio_track_state=" + audioTrackState
                            + ":audio_write_code=" + writeCode + ":audio_recoverable=" + recoverable
                            + ":audio_format_sample_rate=" + Bounds.limit(format.sampleRate, 384000)
                            + ":audio_format_channels=" + Bounds.limit(format.channelCount, 64) + ":audio_format_pcm_encoding="
                            + Bounds.limit(format.pcmEncoding, 32) + ":audio_sink_cause=" + sinkCauseKind;
                }
            } else {
                audioSinkSuffix = "";
            }
        }

        // For unexpected runtime failures (1000, 1004), locate the media component that threw
        String runtimeSuffix;
        if (playbackCode != 1000 && playbackCode != 1004) {
            runtimeSuffix = "";
        } else {
            // This walk starts again from the top-level error and only looks at
            // IllegalStateException and IllegalArgumentException links.
            IdentityHashMap<Throwable, Boolean> runtimeVisited = new IdentityHashMap<>();
            String runtimeCause = "OTHER";
            String runtimeOrigin = "OTHER";
            int runtimeLine = -1;
            for (int depth = 0; depth < 8; depth++) {
                if (runtimeError != null) {
                    if (runtimeVisited.put(runtimeError, Boolean.TRUE) != null) {
                        runtimeError = null;
                    } else {
                        String runtimeKind;
                        if (runtimeError instanceof IllegalStateException) {
                            runtimeKind = "ILLEGAL_STATE";
                        } else if (runtimeError instanceof IllegalArgumentException) {
                            runtimeKind = "ILLEGAL_ARGUMENT";
                        } else {
                            runtimeKind = null;
                        }
                        if (runtimeKind != null) {
                            StackTraceElement mediaFrame = null;
                            try {
                                // Only the first 48 frames are scanned, and the first frame in an
                                // android.media or androidx.media3 class is taken as where the
                                // failure happened.
                                Iterator iterator = kotlin.collections.ArraysKt.take(runtimeError.getStackTrace(), 48).iterator();
                                while (iterator.hasNext()) {
                                    StackTraceElement frame = (StackTraceElement) iterator.next();
                                    if (kotlin.text.StringsKt.startsWith(frame.getClassName(), "android.media.", false)
                                            || kotlin.text.StringsKt.startsWith(frame.getClassName(), "androidx.media3.", false)) {
                                        mediaFrame = frame;
                                        break;
                                    }
                                }
                            } catch (Throwable ignored) {
                                mediaFrame = null;
                            }
                            // A link with a media frame overwrites cause, origin and line, so the
                            // deepest such link wins. A link without one only sets the cause while
                            // it is still "OTHER", and origin stays "OTHER" with line -1.
                            if (mediaFrame != null) {
                                String frameClass = mediaFrame.getClassName();
                                // Order matters: the Matroska prefix is checked before the general
                                // extractor prefix, and the codec, audio and video prefixes before
                                // the general exoplayer prefix.
                                if (kotlin.text.StringsKt.startsWith(frameClass, "androidx.media3.extractor.mkv.", false)) {
                                    runtimeOrigin = "EXTRACTOR_MATROSKA";
                                } else if (kotlin.text.StringsKt.startsWith(frameClass, "androidx.media3.extractor.", false)) {
                                    runtimeOrigin = "EXTRACTOR";
                                } else if (kotlin.text.StringsKt.startsWith(frameClass, "androidx.media3.exoplayer.mediacodec.", false)
                                        || kotlin.jvm.internal.Intrinsics.areEqual(frameClass, "android.media.MediaCodec")
                                        || kotlin.text.StringsKt.startsWith(frameClass, "android.media.MediaCodec$", false)) {
                                    runtimeOrigin = "CODEC";
                                } else if (kotlin.text.StringsKt.startsWith(frameClass, "androidx.media3.exoplayer.audio.", false)
                                        || kotlin.jvm.internal.Intrinsics.areEqual(frameClass, "android.media.AudioTrack")
                                        || kotlin.text.StringsKt.startsWith(frameClass, "android.media.AudioTrack$", false)) {
                                    runtimeOrigin = "AUDIO";
                                } else if (kotlin.text.StringsKt.startsWith(frameClass, "androidx.media3.exoplayer.video.", false)) {
                                    runtimeOrigin = "RENDERER";
                                } else if (kotlin.text.StringsKt.startsWith(frameClass, "androidx.media3.exoplayer.", false)) {
                                    runtimeOrigin = "PLAYER";
                                } else {
                                    runtimeOrigin = "OTHER";
                                }
                                int lineNumber = mediaFrame.getLineNumber();
                                // Line numbers outside 1..100000, such as the negative values
                                // given for native frames, are reported as -1.
                                runtimeLine = 1 <= lineNumber && lineNumber < 100001 ? lineNumber : -1;
                                runtimeCause = runtimeKind;
                            } else if (kotlin.jvm.internal.Intrinsics.areEqual(runtimeCause, "OTHER")) {
                                runtimeCause = runtimeKind;
                            }
                        }
                        try {
                            runtimeError = runtimeError.getCause();
                        } catch (Throwable ignored) {
                            runtimeError = null;
                        }
                    }
                }
            }
            runtimeSuffix = ":exo_runtime_cause=" + runtimeCause + ":exo_runtime_origin=" + runtimeOrigin + ":exo_runtime_line=" + runtimeLine;
        }
        String timeoutSuffix;
        // Left empty when no ExoTimeoutException was found in the chain.
        if (timeoutOperation == null || (timeoutSuffix = CommonUtils.concatIntString(timeoutOperation.intValue(), ":exo_timeout_operation=")) == null) {
            timeoutSuffix = "";
        }
        String shapeSuffix;
        // Left empty when no CatalogueFormatException supplied a token.
        if (shape == null || (shapeSuffix = StringUtils.concat(":catalogue_shape=", shape.name())) == null) {
            shapeSuffix = "";
        }
        // The summary starts with playback_code, http_status and cause_types, followed by the
        // audio sink, runtime, timeout and catalogue-shape suffixes; each suffix is empty when it
        // does not apply.
        StringBuilder summaryBuilder = StringUtils.builderOf("playback_code=", playbackCode, ":http_status=", httpStatus, ":cause_types=");
        CommonUtils.appendAll(summaryBuilder, causeTypeList, audioSinkSuffix, runtimeSuffix, timeoutSuffix);
        String diagnosticSummary = summaryBuilder.append(shapeSuffix).toString();
        Set supportedMimeTypes = FormatLimits.SUPPORTED_MIME_TYPES;

        String formatSuffix;
        // Only an ExoPlaybackException at the top of the chain contributes format fields; deeper
        // ones are ignored.
        if (!(error instanceof ExoPlaybackException)) {
            formatSuffix = "";
        } else {
            Format rendererFormat = ((ExoPlaybackException) error).rendererFormat;
            String trackName = "unknown";
            String sampleMimeType = "unknown";
            // A mime type outside the supported set is reported as "unknown". The track type is
            // derived from that sanitized value, so such a format also reports track "unknown".
            if (rendererFormat != null && rendererFormat.sampleMimeType != null
                    && FormatLimits.SUPPORTED_MIME_TYPES.contains(rendererFormat.sampleMimeType)) {
                sampleMimeType = rendererFormat.sampleMimeType;
            }
            int trackType = MimeTypes.getTrackType(sampleMimeType);
            // 1, 2 and 3 are the library's audio, video and text track-type constants, and any
            // other value keeps "unknown".
            if (trackType == 1) {
                trackName = "audio";
            } else if (trackType == 2) {
                trackName = "video";
            } else if (trackType == 3) {
                trackName = "text";
            }
            // Each dimension and rate is passed through FormatLimits.clamp with its own cap, and a
            // null is passed when the renderer format is absent.
            int width = FormatLimits.clamp(rendererFormat != null ? Integer.valueOf(rendererFormat.width) : null, 16384);
            int height = FormatLimits.clamp(rendererFormat != null ? Integer.valueOf(rendererFormat.height) : null, 16384);
            int channels = FormatLimits.clamp(rendererFormat != null ? Integer.valueOf(rendererFormat.channelCount) : null, 64);
            int sampleRate = FormatLimits.clamp(rendererFormat != null ? Integer.valueOf(rendererFormat.sampleRate) : null, 384000);
            formatSuffix = CommonUtils.concatFive(":format_track=", trackName, ":mime=", sampleMimeType, ":width=").append(width).append(":height=")
                    .append(height).append(":channels=").append(channels).append(":sample_rate=").append(sampleRate).toString();
        }

        ErrorDetails errorDetails = ErrorDetails.INSTANCE;
        DetailedError detailedError = error instanceof DetailedError ? (DetailedError) error : null;
        // The detail comes only from a top-level DetailedError and is appended verbatim after the
        // format fields.
        String detail = detailedError != null ? detailedError.detail : null;
        if (detail == null) {
            detail = "";
        }

        WrappedException wrappedException = error instanceof WrappedException ? (WrappedException) error : null;
        PlaybackSnapshot snapshot;
        String liveReconnect;
        // Produced only for a top-level WrappedException that has a non-null snapshot; otherwise
        // the suffix is empty.
        if (wrappedException != null && (snapshot = wrappedException.error) != null) {
            String firstCauseName = snapshot.firstCause.name();
            String latestCauseName = snapshot.latestCause.name();
            int state = snapshot.state;
            // A playback state outside 1..4 is reported as 0.
            int playbackState = 1 <= state && state < 5 ? state : 0;
            // Counts are clamped into fixed ranges, so an attempt of 250 is reported as 100 and
            // rendered buffers of -5 as -1. Each age goes through PlaybackSnapshot.roundAge first.
            int suppression = kotlin.ranges.RangesKt.coerceIn(snapshot.suppression, -1, 16);
            long bufferMs = PlaybackSnapshot.roundAge(snapshot.bufferedMs);
            long tuneAgeMs = PlaybackSnapshot.roundAge(snapshot.tuneAgeMs);
            long outageAgeMs = PlaybackSnapshot.roundAge(snapshot.outageAgeMs);
            long bufferingAgeMs = PlaybackSnapshot.roundAge(snapshot.bufferingAgeMs);
            long progressAgeMs = PlaybackSnapshot.roundAge(snapshot.progressAgeMs);
            long bufferProgressAgeMs = PlaybackSnapshot.roundAge(snapshot.bufferProgressAgeMs);
            long frameAgeMs = PlaybackSnapshot.roundAge(snapshot.frameAgeMs);
            long renderedAgeMs = PlaybackSnapshot.roundAge(snapshot.renderedAgeMs);
            int renderedBuffers = kotlin.ranges.RangesKt.coerceIn(snapshot.renderedBuffers, -1, 10000000);
            int attempt = kotlin.ranges.RangesKt.coerceIn(snapshot.attempt, 0, 100);
            long rawFrames = kotlin.ranges.RangesKt.coerceIn(snapshot.rawFrameCount, -1L, 100000000L);
            long videoSignals = kotlin.ranges.RangesKt.coerceIn(snapshot.videoSignalCount, 0L, 100000000L);
            int errorCode = snapshot.playerErrorCode;
            // Applies the same 1000..9999 rule as playback_code, and anything outside it is
            // reported as 0.
            int playerErrorCode = 1000 <= errorCode && errorCode < 10000 ? errorCode : 0;
            liveReconnect = CommonUtils.concatFive(":live_reconnect_v=1:first_cause=", firstCauseName, ":latest_cause=", latestCauseName, ":state=").append(playbackState)
                    .append(":playing=").append(snapshot.playing).append(":pwr=").append(snapshot.playWhenReady).append(":loading=")
                    .append(snapshot.loading).append(":suppression=").append(suppression).append(":buffer_ms=").append(bufferMs)
                    .append(":tune_age_ms=").append(tuneAgeMs).append(":outage_age_ms=").append(outageAgeMs)
                    .append(":buffering_age_ms=").append(bufferingAgeMs).append(":progress_age_ms=").append(progressAgeMs)
                    .append(":buffer_progress_age_ms=").append(bufferProgressAgeMs).append(":frame_age_ms=").append(frameAgeMs)
                    .append(":rendered_age_ms=").append(renderedAgeMs).append(":output_observed=").append(snapshot.outputObserved)
                    .append(":rendered_buffers=").append(renderedBuffers).append(":attempt=").append(attempt).append(":decoder_stall=")
                    .append(snapshot.decoderStall).append(":decoder_reset=").append(snapshot.decoderReset).append(":overlay_suppressed=")
                    .append(snapshot.overlaySuppressed).append(":raw_frames=").append(rawFrames).append(":video_signals=").append(videoSignals)
                    .append(":tunneling_enabled=").append(snapshot.tunnelingEnabled).append(":player_error_code=").append(playerErrorCode).toString();
        } else {
            liveReconnect = null;
        }
        String liveReconnectSuffix = liveReconnect == null ? "" : liveReconnect;

        // Message shape: "handled:<scope>:<event>:<class name>:<summary><format><detail><live
        // reconnect>".
        StringBuilder messageBuilder = CommonUtils.concatFive("handled:", scope, ":", event, ":");
        CommonUtils.appendAll(messageBuilder, meaningfulClassName, ":", diagnosticSummary, formatSuffix);
        String message = StringUtils.appendAndBuild(messageBuilder, detail, liveReconnectSuffix);
        // The report built here carries no context; reportPlaybackError wraps its message in a
        // second report that does.
        PlaybackReportException report = new PlaybackReportException(message, null);
        StackTraceElement[] stackTrace = error.getStackTrace();
        // Keep a filtered, bounded copy of the original stack trace
        kotlin.sequences.Sequence frames = SequencesKt.take(SequencesKt.filter(SequencesKt.take(ArraysKt.asSequence(stackTrace), 96), StackFrameLambdas.FRAME_FILTER), 48);
        StackFrameLambdas frameMapper = StackFrameLambdas.FRAME_MAPPER;
        report.setStackTrace((StackTraceElement[]) SequencesKt.toList(SequencesKt.map(frames, frameMapper)).toArray(new StackTraceElement[0]));
        return report;
    }
}
