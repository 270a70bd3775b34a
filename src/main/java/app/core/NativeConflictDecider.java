/*
 * Five-argument function that sends a conflict check to a native routine and maps the returned int
 * to a ConflictQuery constant. Callers share INSTANCE.
 */
package app.core;

import kotlin.jvm.functions.Function5;
import kotlin.jvm.internal.Lambda;
import com.renmerix.mooda.tv.utils.NativeUtils;

/**
 * The 5 passed to Lambda matches invoke's five arguments.
 */
public final class NativeConflictDecider extends Lambda implements Function5 {
    public static final NativeConflictDecider INSTANCE = new NativeConflictDecider(5);

    public NativeConflictDecider(int i) {
        super(i);
    }

    /**
     * Arguments are cast from Object: input, remote, remoteUpdatedAt and local to String, and
     * remoteDeleted to Boolean. input and local are converted with toCharArray, so they must be
     * non-null, while a null remoteUpdatedAt is passed on as a null array.
     */
    public final ConflictQuery invoke(Object input, Object remote, Object remoteUpdatedAt, Object remoteDeleted, Object local) {
        String inputText = (String) input;
        String remoteText = (String) remote;
        String remoteUpdatedAtText = (String) remoteUpdatedAt;
        boolean deleted = ((Boolean) remoteDeleted).booleanValue();
        String localText = (String) local;
        NativeUtils util = NativeUtils.INSTANCE;
        // No fallback path exists: without the loaded native library every call throws.
        if (!util.isNativeLoaded()) {
            throw new IllegalStateException("Strict11A native library required".toString());
        }
        char[] inputChars = inputText.toCharArray();
        char[] remoteChars = remoteUpdatedAtText != null ? remoteUpdatedAtText.toCharArray() : null;
        char[] localChars = localText.toCharArray();
        // Only a blank flag is sent for the remote text, never its characters.
        int decision = util.recoveryConflict11ANative(inputChars, StringUtils3.isBlank(remoteText), remoteChars, deleted, localChars);
        // Only results 0, 1 and 2 are accepted, as positions in ConflictQuery.entries; any other
        // result throws.
        if (decision >= 0 && decision < 3) {
            return (ConflictQuery) ConflictQuery.entries.get(decision);
        }
        throw new IllegalStateException("Invalid11A native decision".toString());
    }
}
