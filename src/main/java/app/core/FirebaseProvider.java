/*
 * Lazily builds the Firebase pieces used for device pairing on behalf of a DevicePairingManager,
 * with kind choosing what invoke returns: 0 the pairing FirebaseApp, 1 a database on
 * getFirebaseApp(), 2 the ownership FirebaseApp, 3 a database on the app held by
 * secondaryAppHolder, and any other value a PairingEnroller. When the manager's firebaseApp field
 * is set, kinds 1 and 2 insist on a project id starting with "demo-", and kinds 2 and 3 point auth
 * and database at local emulator ports; otherwise the database URL comes from NativeUtils. Every
 * throwable from a branch propagates unchanged through sneakyThrow.
 */
package app.core;

import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import android.content.Context;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.renmerix.mooda.tv.utils.NativeUtils;

public final class FirebaseProvider extends Lambda implements Function0 {
    public final int kind;
    public final DevicePairingManager owner;

    public FirebaseProvider(DevicePairingManager devicePairingManager, int i) {
        super(0);
        this.kind = i;
        this.owner = devicePairingManager;
    }

    @Override
    public final Object invoke() {
        try {
            DevicePairingManager devicePairingManager = this.owner;
            switch (this.kind) {
                case 0: {
                    // A firebaseApp already set on the manager wins outright, and no named app is
                    // looked up or created.
                    FirebaseApp firebaseApp = devicePairingManager.firebaseApp;
                    if (firebaseApp != null) {
                        return firebaseApp;
                    }
                    Context context = devicePairingManager.context;
                    Object obj = null;
                    // An app with this name may already exist from an earlier invoke, and
                    // FirebaseApp.initializeApp throws when a name is reused, so the registered
                    // apps are searched first.
                    for (Object obj2 : FirebaseApp.getApps(context)) {
                        if (ObjectUtils.equal(((FirebaseApp) obj2).getName(), "mooda-device-pairing-v1")) {
                            obj = obj2;
                            break;
                        }
                    }
                    FirebaseApp app = (FirebaseApp) obj;
                    if (app == null) {
                        // The new named app copies the default app's options, so the default
                        // FirebaseApp must already be initialized or getInstance throws.
                        FirebaseOptions options = FirebaseApp.getInstance().getOptions();
                        return FirebaseApp.initializeApp(context, options, "mooda-device-pairing-v1");
                    }
                    return app;
                }
                case 1: {
                    String firebaseDbUrl;
                    FirebaseApp firebaseApp = devicePairingManager.firebaseApp;
                    if (firebaseApp != null) {
                        FirebaseOptions options = firebaseApp.getOptions();
                        String string = options.getProjectId();
                        // A custom app is only allowed against an emulator project
                        if (string == null || !StringUtils3.startsWith(string, "demo-", false)) {
                            throw new IllegalStateException("Check failed.".toString());
                        }
                        // Reads the same app's options again; the field was non-null just above,
                        // so the URL belongs to the project that passed the demo check.
                        options = devicePairingManager.firebaseApp.getOptions();
                        firebaseDbUrl = options.getDatabaseUrl();
                        // A demo project without a database URL fails here rather than at
                        // connection time.
                        if (firebaseDbUrl == null) {
                            throw new IllegalArgumentException("Required value was null.".toString());
                        }
                    } else {
                        firebaseDbUrl = NativeUtils.INSTANCE.getFirebaseDbUrl();
                    }
                    Intrinsics.checkNotNull(firebaseDbUrl);
                    Pattern2 pattern2 = InputSanitizer.controlCharPattern;
                    // A null from the sanitizer means the URL was refused, which surfaces as a
                    // PairingException with AuthError.CONNECTION instead of a database handle.
                    String sanitized = InputSanitizer.sanitizeDatabaseUrl(firebaseDbUrl);
                    if (sanitized != null) {
                        FirebaseApp primaryApp = devicePairingManager.getFirebaseApp();
                        FirebaseDatabase db = FirebaseDatabase.getInstance(primaryApp, sanitized);
                        return db;
                    }
                    throw new PairingException(AuthError.CONNECTION, null, 6);
                }
                case 2: {
                    // With no custom app the ownership app has a fixed name; with one, the name is
                    // derived from it, so a primary app named "local" yields "local-ownership" and
                    // each custom app gets its own ownership app.
                    String id = "mooda-device-ownership-v1";

                    if (devicePairingManager.firebaseApp != null) {
                        FirebaseApp primaryApp = devicePairingManager.getFirebaseApp();
                        String name = primaryApp.getName();
                        id = StringUtils.concat(name, "-ownership");
                    }
                    Context context = devicePairingManager.context;
                    FirebaseApp result = null;
                    for (FirebaseApp candidate : FirebaseApp.getApps(context)) {
                        if (ObjectUtils.equal(candidate.getName(), id)) {
                            result = candidate;
                            break;
                        }
                    }
                    FirebaseApp app = result;
                    // Only a freshly created app is configured; one found by name keeps the
                    // settings from its first creation, including the emulator hookup below.
                    if (app == null) {
                        FirebaseApp primaryApp = devicePairingManager.getFirebaseApp();
                        Context appContext = primaryApp.getApplicationContext();
                        FirebaseApp primaryApp2 = devicePairingManager.getFirebaseApp();
                        FirebaseOptions firebaseOptions = primaryApp2.getOptions();
                        app = FirebaseApp.initializeApp(appContext, firebaseOptions, id);
                        if (devicePairingManager.firebaseApp != null) {
                            String projectId = app.getOptions().getProjectId();
                            // The options were copied from the primary app, so this repeats the
                            // demo-project rule of kind 1 before auth is redirected; useEmulator
                            // has to run before the auth instance is used.
                            if (projectId == null || !StringUtils3.startsWith(projectId, "demo-", false)) {
                                throw new IllegalStateException("Check failed.".toString());
                            }
                            FirebaseAuth instance = FirebaseAuth.getInstance(app);
                            instance.useEmulator("10.0.2.2", 19099);
                        }
                    }
                    return app;
                }
                case 3: {
                    String firebaseDbUrl;
                    Pattern2 pattern2 = InputSanitizer.controlCharPattern;
                    FirebaseApp firebaseApp = devicePairingManager.firebaseApp;
                    if (firebaseApp != null) {
                        FirebaseOptions options = firebaseApp.getOptions();
                        firebaseDbUrl = options.getDatabaseUrl();
                        if (firebaseDbUrl == null) {
                            throw new IllegalArgumentException("Required value was null.".toString());
                        }
                    } else {
                        // Same URL source as kind 1, but here the database is opened on the
                        // secondary app and only the custom-app path is redirected to the
                        // emulator.
                        firebaseDbUrl = NativeUtils.INSTANCE.getFirebaseDbUrl();
                    }
                    String sanitized = InputSanitizer.sanitizeDatabaseUrl(firebaseDbUrl);
                    if (sanitized != null) {
                        // The cast assumes secondaryAppHolder yields a FirebaseApp.
                        FirebaseApp secondaryApp = (FirebaseApp) devicePairingManager.secondaryAppHolder.getValue();
                        FirebaseDatabase db = FirebaseDatabase.getInstance(secondaryApp, sanitized);
                        if (devicePairingManager.firebaseApp != null) {
                            db.useEmulator("10.0.2.2", 19000);
                        }
                        return db;
                    }
                    throw new PairingException(AuthError.CONNECTION, null, 6);
                }
                default:
                    // Any kind outside 0 to 3 falls through to building an enroller tied to the
                    // manager.
                    return new PairingEnroller(devicePairingManager.context, devicePairingManager);
            }
        } catch (Throwable thrown) {
            // Checked exceptions from the Firebase calls leave invoke unwrapped, even though
            // Function0.invoke declares none.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any exception unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original throwable is thrown as is; the
        // RuntimeException return type only lets callers write throw sneakyThrow(...) to end a
        // branch.
        throw (T) thrown;
    }
}
