/*
 * Turns exceptions into short, bounded labels. exceptionTypeName gives a throwable's simple class
 * name only when its fully qualified name is in a fixed set, and "Other" otherwise.
 * describeCauseChain follows getCause links through that mapping. errorCodes is a separate fixed
 * set of status strings. takeFirstThree returns a read-only list of the leading elements.
 */
package app.core;

import kotlin.collections.SetsKt;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

public abstract class ErrorFormatter {
    /**
     * Names are matched exactly, so an unlisted subclass such as java.io.FileNotFoundException is
     * reported as "Other".
     */
    public static final Set knownExceptionNames = SetsKt.setOf(new String[]{"java.io.IOException", "java.io.EOFException", "java.io.InterruptedIOException", "java.net.ConnectException", "java.net.SocketException", "java.net.SocketTimeoutException", "java.net.UnknownHostException", "javax.net.ssl.SSLException", "javax.net.ssl.SSLHandshakeException", "java.lang.IllegalStateException", "java.lang.IllegalArgumentException", "java.lang.NumberFormatException", "java.lang.NullPointerException", "java.lang.ClassCastException", "java.lang.RuntimeException", "com.google.gson.JsonParseException", "com.google.gson.JsonSyntaxException", "com.google.gson.stream.MalformedJsonException", "retrofit2.HttpException", "kotlinx.coroutines.TimeoutCancellationException"});
    public static final Set errorCodes = SetsKt.setOf(new String[]{"http_error", "null_body", "empty_payload", "unmatched_episode_keys", "no_episodes", "timeout", "request_error", "mapping_error", "loaded"});

    /**
     * The result is wrapped around a new ArrayList, so later changes to the argument do not show
     * through it.
     */
    public static List takeFirstThree(ArrayList arrayList) {
        return Collections.unmodifiableList(new ArrayList(ListUtils.take(arrayList, 3)));
    }

    /** Joins the short type names of up to four distinct causes with '>'. */
    public static String describeCauseChain(Exception exception) {
        Throwable current = exception;
        Throwable next;
        // This identity set stops cycles in the cause chain: a throwable met a second time ends
        // the walk.
        IdentityHashMap identityHashMap = new IdentityHashMap();
        ArrayList arrayList = new ArrayList(4);
        int i = 0;
        // The loop always runs four times; once next is null the remaining passes leave it null,
        // so at most four names are collected.
        while (i < 4) {
            if (current == null || identityHashMap.put(current, Boolean.TRUE) != null) {
                next = null;
            } else {
                arrayList.add(exceptionTypeName(current));
                // getCause may be overridden and throw; any failure there just ends the chain.
                try {
                    next = current.getCause();
                } catch (Throwable unused) {
                    next = null;
                }
            }
            i++;
            current = next;
        }
        String joined = ListUtils.joinToString(arrayList, ">", null, null, null, 62);
        // Example: an IOException caused by a SocketTimeoutException gives
        // "IOException>SocketTimeoutException". A null exception collects nothing and is reported
        // as "none".
        return joined.length() == 0 ? "none" : joined;
    }

    public static String exceptionTypeName(Throwable throwable) {
        String name = throwable.getClass().getName();
        return knownExceptionNames.contains(name) ? StringUtils2.substringAfterLast(name, '.', name) : "Other";
    }
}
