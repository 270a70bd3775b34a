/*
 * Packs three callbacks into one class, with kind choosing the body. Kinds 0 and 1 are Boolean
 * predicates over films and series. Each checks language first, then an optional DateFilter, then
 * a minimum rating, and stops with FALSE at the first check that fails. Any other kind takes a
 * Result and, only while a gate function returns true, either reports a failure to a callback or
 * starts a "constants" config request. The four Object fields are read with different types per
 * kind, so the constructor arguments must match the kind used.
 */
package app.core;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import java.util.Map;

import okhttp3.MediaType;

public final class ThresholdFilter extends Lambda implements ValueFunction {

    /**
     * 0 filters a Film, 1 filters a Series, and any other value runs the config-result branch.
     */
    public final int kind;
    /**
     * For kinds 0 and 1 this is a DashboardModule holding language and minRating; otherwise it is
     * the Function0 gate.
     */
    public final Object rule;
    public final Object callback;
    /**
     * For kinds 0 and 1 this is the Map given to matchesLanguage; otherwise it is the first string
     * passed to requestConfig.
     */
    public final Object handler;
    /**
     * For kinds 0 and 1 this is an optional DateFilter, where null skips the date check; otherwise
     * it is the second requestConfig string.
     */
    public final Object scope;

    public ThresholdFilter(Object obj, Object obj2, Object obj3, Object obj4, int i) {
        super(1);
        this.kind = i;
        this.rule = obj;
        this.callback = obj2;
        this.handler = obj3;
        this.scope = obj4;
    }

    @Override // app.core.ValueFunction
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0: {
                Film film = (Film) obj;
                DashboardModule item = (DashboardModule) this.rule;
                // A module language of "all" skips the language test entirely.
                if (!Intrinsics.areEqual(item.language, "all") && !DashboardFragment.matchesLanguage(film.getName(), film.getCategoryId(), (Map) this.handler, item.language)) {
                    return Boolean.FALSE;
                }
                DateFilter dateFilter = (DateFilter) this.scope;
                if (dateFilter != null) {
                    // A missing or unparsable added value is tested as 0.
                    Long added = NumberParser.toLongOrNull(film.getAdded());
                    if (!dateFilter.accepts(added != null ? added.longValue() : 0L)) {
                        return Boolean.FALSE;
                    }
                }
                String rating = film.getRating();
                Double parsed;
                // A comma is turned into a dot, so "5,9" parses as 5.9 and fails a minRating of
                // 6.0. A null or unparsable rating counts as 0.0, which still passes when
                // minRating is 0.
                double doubleValue = (rating == null || (parsed = DoubleParser.toDoubleOrNull(rating.replace(',', '.'))) == null) ? 0.0d : parsed.doubleValue();
                return doubleValue >= item.minRating ? Boolean.TRUE : Boolean.FALSE;
            }
            case 1: {
                Series series = (Series) obj;
                DashboardModule item = (DashboardModule) this.rule;
                if (!Intrinsics.areEqual(item.language, "all") && !DashboardFragment.matchesLanguage(series.getName(), series.getCategoryId(), (Map) this.handler, item.language)) {
                    return Boolean.FALSE;
                }
                DateFilter dateFilter = (DateFilter) this.scope;
                if (dateFilter != null) {
                    String modified = series.getLastModified();
                    Long parsedModified;
                    // Series are dated by the later of last-modified and added. For example,
                    // modified "500" and added "800" give 800, and each unparsable part counts as
                    // 0.
                    long modifiedValue = (modified == null || (parsedModified = NumberParser.toLongOrNull(modified)) == null) ? 0L : parsedModified.longValue();
                    long addedValue = 0L;
                    String added = series.getAdded();
                    if (added != null) {
                        Long parsedAdded = NumberParser.toLongOrNull(added);
                        if (parsedAdded != null) {
                            addedValue = parsedAdded.longValue();
                        }
                    }
                    if (!dateFilter.accepts(Math.max(modifiedValue, addedValue))) {
                        return Boolean.FALSE;
                    }
                }
                String rating = series.getRating();
                Double parsed;
                double doubleValue = (rating == null || (parsed = DoubleParser.toDoubleOrNull(rating.replace(',', '.'))) == null) ? 0.0d : parsed.doubleValue();
                return doubleValue >= item.minRating ? Boolean.TRUE : Boolean.FALSE;
            }
            default: {
                // Unwraps the raw value held by the Result: either the success value or a failure
                // marker.
                Object obj2 = ((Result) obj).value;
                Function0 function0 = (Function0) this.rule;
                // When the gate returns false, nothing is reported or requested, and the call only
                // returns Unit.
                if (((Boolean) function0.invoke()).booleanValue()) {
                    // A Kotlin (ConfigResponse) -> Unit (DevicePoll's), not a ValueFunction.
                    Function1 valueFunction = (Function1) this.callback;
                    // On failure, the callback receives a ConfigResponse carrying the exception's
                    // simple class name and a flag telling whether it was a SecurityException.
                    if (obj2 instanceof Failure2) {
                        MediaType mediaType = NetworkLogger.mediaType;
                        Throwable exceptionOrNull = Result.exceptionOrNull(obj2);
                        String simpleName = exceptionOrNull != null ? exceptionOrNull.getClass().getSimpleName() : null;
                        Throwable exceptionOrNull2 = Result.exceptionOrNull(obj2);
                        NetworkLogger.log(valueFunction, new ConfigResponse(null, null, simpleName, exceptionOrNull2 instanceof SecurityException));
                    } else {
                        MediaType mediaType = NetworkLogger.mediaType;
                        String str = (String) this.handler;
                        String str2 = (String) this.scope;
                        // On success, the gate, the callback and the result value are bundled into
                        // a TaskLambda of kind 0, which requestConfig receives as its
                        // continuation.
                        TaskLambda taskLambda = new TaskLambda(function0, valueFunction, obj2, 0);
                        NetworkLogger.requestConfig(str, str2, "constants", function0, taskLambda);
                    }
                }
                return Unit.INSTANCE;
            }
        }
    }
}
