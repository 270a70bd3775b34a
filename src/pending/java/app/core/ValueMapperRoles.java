package app.core;

import kotlin.ranges.RangesKt;

import kotlin.Unit;
import kotlin.jvm.internal.Lambda;

import android.content.Context;

import java.util.Set;

/**
 * The functions of ValueMapper that nothing reads, split out of it: they name app types that no
 * file holds or describes (Payload, ContextDefaults, CreationParams, CreatedInstance,
 * ConnectionStats with KnownNames.knownKinds, SourceEntry). Waits; see the README.
 */
public final class ValueMapperRoles extends Lambda implements ValueFunction {

    public static final ValueMapperRoles ignorePayload = new ValueMapperRoles(1, 3);
    public static final ValueMapperRoles contextDefault = new ValueMapperRoles(1, 9);
    public static final ValueMapperRoles createInstance = new ValueMapperRoles(1, 10);
    public static final ValueMapperRoles connectionSummary = new ValueMapperRoles(1, 17);
    public static final ValueMapperRoles entryValue = new ValueMapperRoles(1, 21);

    public final int mode;

    public ValueMapperRoles(int arity, int mode) {
        super(arity);
        this.mode = mode;
    }

    @Override
    public final Object invoke(Object value) {
        String kind = null;
        Object result = null;
        Unit unit = Unit.INSTANCE;
        ValueMapper categoryName = ValueMapper.categoryName;
        switch (this.mode) {
            case 3:
                {
                    Payload payload = (Payload) value;
                    return unit;
                }
            case 9:
                {
                    Context context = (Context) value;
                    return ContextDefaults.instance;
                }
            case 10:
                {
                    CreationParams params = (CreationParams) value;
                    return new CreatedInstance();
                }
            case 17:
                {
                    ConnectionStats stats = (ConnectionStats) value;
                    Set kinds = KnownNames.knownKinds;
                    String statsKind = stats.kind;
                    if (kinds.contains(statsKind)) {
                        kind = statsKind;
                        result = kind;
                    }
                    if (result == null) {
                        kind = "other";
                        result = kind;
                    }
                    // Takes the first 256 chars, splits on '>', keeps the last 4 segments and maps
                    // each through categoryName. For example "a>b>c>d>e" keeps "b>c>d>e".
                    String chain = IterableHelpers.joinToString(IterableHelpers.takeLast(StringHelpers.split(StringHelpers.take(256, stats.chain), new char[]{'>'}), 4), ">", null, null, categoryName, 30);
                    // Clamps attempts to 1..3, duration to 0..3,600,000 ms (one hour) and status
                    // to 0..599.
                    int attempts = RangesKt.coerceIn(stats.attempts, 1, 3);
                    long durationMs = RangesKt.coerceIn(stats.durationMs, 0L, 3600000L);
                    int statusCode = RangesKt.coerceIn(stats.statusCode, 0, 599);
                    // The field order is fixed. p is "other" when stats.kind is not in knownKinds.
                    return CommonUtils.builderOf(attempts, "n=", ",r=").append(stats.route).append(",ms=").append(durationMs).append(",p=").append(kind)
                            .append(",h=").append(statusCode).append(",bp=").append(stats.bufferPercent).append(",sp=").append(stats.startPercent)
                            .append(",ep=").append(stats.endPercent).append(",s=").append(stats.stalls).append(",g=").append(stats.gaps)
                            .append(",e=").append(stats.errors).append(",m=").append(stats.mode).append(",u=").append(stats.usage)
                            .append(",c=").append(chain).toString();
                }
            default:
                return ((SourceEntry) value).value;
        }
    }
}
