/*
 * Coroutine that runs a native probe on a URL and port with a fixed 800 argument and parses the
 * pipe-separated reply into an MtrProbeResult holding the status, the second field and a number.
 * The reply must have exactly four fields, a status from the listed set and a finite, non-negative
 * third field. Empty, reached and unreachable statuses also need a second field that
 * LocaleHelper.lookupCountry resolves. Any other reply throws IllegalArgumentException.
 */
package app.core;

import kotlin.jvm.functions.Function2;
import kotlin.collections.SetsKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;

import com.renmerix.mooda.tv.network.MtrNative;

import java.util.List;

import kotlinx.coroutines.CoroutineScope;

public final class NativeProbeTask extends SuspendLambda implements Function2<Object, Object, Object> {
    public final String url;
    public final int port;

    public NativeProbeTask(String url, int port, Continuation continuation) {
        super(2, continuation);
        this.url = url;
        this.port = port;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new NativeProbeTask(this.url, this.port, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((NativeProbeTask) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        TvHelpers.throwUnchecked(result);
        String probe = MtrNative.INSTANCE.probe(this.url, this.port, 800);
        List split = StringUtils2.split(probe, new char[]{'|'});
        // The fourth field is only counted, never read.
        if (split.size() != 4) {
            throw new IllegalArgumentException("Failed requirement.".toString());
        }
        String status = (String) split.get(0);
        if (!SetsKt.setOf(new String[]{"", "reached", "unreachable", "timeout", "error", "unsupported"}).contains(status)) {
            throw new IllegalArgumentException("Failed requirement.".toString());
        }
        // A non-numeric third field makes parseDouble throw NumberFormatException, which is a
        // different exception type than the requirement checks throw.
        double parseDouble = Double.parseDouble((String) split.get(2));
        // For example, -1, Infinity and NaN all fail, while 0 and 12.5 pass.
        if (Double.isInfinite(parseDouble) || Double.isNaN(parseDouble) || !(parseDouble >= 0.0d)) {
            throw new IllegalArgumentException("Failed requirement.".toString());
        }
        // Timeout, error and unsupported statuses skip the country lookup, so their second field
        // is not checked.
        if (SetsKt.setOf(new String[]{"", "reached", "unreachable"}).contains(status) && LocaleHelper.lookupCountry((String) split.get(1)) == null) {
            throw new IllegalArgumentException("Failed requirement.".toString());
        }
        return new MtrProbeResult(status, (String) split.get(1), parseDouble);
    }
}
