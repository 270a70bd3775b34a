/*
 * Reads one string field from a JSON object when invoked, with the key chosen by the field index
 * given at construction. Indexes 0 to 6 select fixed keys, and any other value reads "nonce". If
 * getString throws, for example JSONException for a missing key, the throwable is passed up as is,
 * without wrapping and without being declared.
 */
package app.core;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import org.json.JSONObject;

public final class JsonFieldReader extends Lambda implements Function0 {
    public final int field;
    public final JSONObject json;

    public JsonFieldReader(int field, JSONObject jSONObject) {
        // super(0) gives the lambda an arity of zero, matching Function0.
        super(0);
        this.field = field;
        this.json = jSONObject;
    }

    @Override
    public final Object invoke() {
        try {
            switch (this.field) {
                case 0:
                    return this.json.getString("replacedUid");
                case 1:
                    return this.json.getString("replacedPreferencesDigest");
                case 2:
                    return this.json.getString("challenge");
                case 3:
                    return this.json.getString("phase");
                case 4:
                    return this.json.getString("requestId");
                case 5:
                    return this.json.getString("publicKeySha256");
                case 6:
                    return this.json.getString("alias");
                default:
                    return this.json.getString("nonce");
            }
        } catch (Throwable th) {
            // sneakyThrow itself throws th. The throw keyword here only lets the compiler see that
            // this branch ends.
            throw sneakyThrow(th);
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable th) throws T {
        throw (T) th;
    }
}
