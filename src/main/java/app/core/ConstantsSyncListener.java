package app.core;

import kotlin.Unit;

import android.content.Context;
import android.util.Log;

import com.google.firebase.database.DataSnapshot;

import kotlin.jvm.internal.Lambda;
import app.core.ValueFunction;

/**
 * Applies the constants blob from one Firebase snapshot. A listener only acts while its version is
 * still the current request's.
 */
public final class ConstantsSyncListener extends Lambda implements ValueFunction {
    public final AppHelper manager;
    // Version of the request this listener belongs to
    public final long version;
    public final Context context;

    public ConstantsSyncListener(AppHelper appHelper, long version, Context context) {
        super(1);
        this.manager = appHelper;
        this.version = version;
        this.context = context;
    }

    @Override
    public final Object invoke(Object value) {
        DataSnapshot it = (DataSnapshot) value;
        // Serialize against other updates on the same manager
        synchronized (this.manager) {
            // Only the request whose version is still the current one may apply its result
            if (this.version == AppHelper.constantsTimestamp) {

                // Both blobs are read and sanitized up front. blob2 is preferred, and blob is used
                // only when blob2 is missing or fails to apply.
                String b2 = InputSanitizer.sanitizeBase64(it.child("blob2").getValue(String.class));
                String b1 = InputSanitizer.sanitizeBase64(it.child("blob").getValue(String.class));

                boolean updated = false;
                String successBlob = null;

                // Try to apply blob2 first
                if (b2 != null && b2.length() != 0) {
                    if (AppHelper.applyConstantsBlob(b2)) {
                        updated = true;
                        successBlob = b2;
                    } else {
                        Log.e("ConstantsManager", "Blob2 decryption failed, falling back to Blob1...");
                    }
                }

                // If blob2 failed or was missing, fall back to blob
                if (!updated && b1 != null && b1.length() != 0) {
                    if (AppHelper.applyConstantsBlob(b1)) {
                        updated = true;
                        successBlob = b1;
                    }
                }

                // Cache the applied blob together with the time it was stored
                if (updated && successBlob != null) {
                    // Only a blob that actually applied is cached. Mode 0 is MODE_PRIVATE, and
                    // apply() writes asynchronously.
                    this.context.getSharedPreferences("mooda_const_prefs", 0).edit()
                            .putString("c_blob", successBlob)
                            .putLong("c_last_ts", System.currentTimeMillis()).apply();
                } else if (!updated) {
                    Log.e("ConstantsManager", "Failed to apply constants from Firebase (Both blobs failed or empty)");
                }
            }
        }
        return Unit.INSTANCE;
    }
}
