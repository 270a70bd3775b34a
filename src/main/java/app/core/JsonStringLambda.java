/*
 * Function object that takes a key string, fetches it from the held JSONObject with optString,
 * using an empty default when the key is missing, trims it through StringUtils2.trim and returns a
 * String. Case 0, case 1 and the default case perform identical steps, so kind does not change the
 * result.
 */
package app.core;

import kotlin.jvm.internal.Lambda;

import org.json.JSONObject;

public final class JsonStringLambda extends Lambda implements ValueFunction {
    public final int kind;
    public final JSONObject json;

    /**
     * super(1) declares an arity of one argument to the Kotlin Lambda base.
     */
    public JsonStringLambda(int kind, JSONObject jSONObject) {
        super(1);
        this.kind = kind;
        this.json = jSONObject;
    }

    @Override
    public final Object invoke(Object obj) {
        String str;
        switch (this.kind) {
            default:
                // An argument that is not a String throws ClassCastException before any lookup.
                str = (String) obj;
                CharSequence ds = StringUtils2.trim(this.json.optString(str, ""));
                return ds.toString();
            case 1:
                str = (String) obj;
                CharSequence ds1 = StringUtils2.trim(this.json.optString(str, ""));
                return ds1.toString();
            case 0:
                str = (String) obj;
                CharSequence ds2 = StringUtils2.trim(this.json.optString(str, ""));
                return ds2.toString();
        }
    }
}
