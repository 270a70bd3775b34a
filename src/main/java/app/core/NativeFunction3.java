/*
 * Dispatches a three-argument invoke to one fixed target chosen by variant. Variant 0 unboxes
 * three Booleans for the receiver's resolveProvisioningState, and 1 and 2 both pass an int and two
 * long arrays to the receiver's reduceLiveHealthNative. Every other value reports two strings and
 * a Throwable through PlaybackErrorReporter and returns Unit.
 */
package app.core;

import kotlin.Unit;
import com.renmerix.mooda.tv.utils.NativeStartupConnectionPolicy;
import com.renmerix.mooda.tv.utils.NativeUtils;

public final class NativeFunction3 extends yp implements TriFunction {
    public final int variant;

    /**
     * i, cls, obj and the two strings go to the superclass; i2 only selects the branch taken in
     * invoke.
     */
    public NativeFunction3(int i, Object obj, Class cls, String str, String str2, int i2) {
        super(i, cls, obj, str, str2);
        this.variant = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        // Arguments are cast without checks, so a wrong type throws ClassCastException and a null
        // Boolean or Number throws NullPointerException when unboxed.
        switch (this.variant) {
            case 0:
                return ((NativeStartupConnectionPolicy) this.receiver).resolveProvisioningState(((Boolean) obj).booleanValue(), ((Boolean) obj2).booleanValue(), ((Boolean) obj3).booleanValue());
            case 1:
                return ((NativeUtils) this.receiver).reduceLiveHealthNative(((Number) obj).intValue(), (long[]) obj2, (long[]) obj3);
            case 2:
                return ((NativeUtils) this.receiver).reduceLiveHealthNative(((Number) obj).intValue(), (long[]) obj2, (long[]) obj3);
            case 3:
                PlaybackErrorReporter.reportThrowable((String) obj, (String) obj2, (Throwable) obj3);
                return Unit.INSTANCE;
            case 4:
                PlaybackErrorReporter.reportThrowable((String) obj, (String) obj2, (Throwable) obj3);
                return Unit.INSTANCE;
            default:
                PlaybackErrorReporter.reportThrowable((String) obj, (String) obj2, (Throwable) obj3);
                return Unit.INSTANCE;
        }
    }
}
