// Stand-in for Firebase Authentication (com.google.firebase.auth.FirebaseAuth), a sign-in service:
// email/password accounts kept in this process, one set per Firebase project, which the program
// (or a test) creates with createUserWithEmailAndPassword; sign-in, the current user per app and
// sign-out, and custom-token sign-in. Failures are the SDK's exception types with its error codes.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

public class FirebaseAuth {
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    // One per app object, as the SDK's: a cleared app that a database still holds keeps its own
    private static final Map<FirebaseApp, FirebaseAuth> INSTANCES = new IdentityHashMap<>();
    // Accounts by project, then by email.
    private static final Map<String, Map<String, Account>> ACCOUNTS = new HashMap<>();

    private static final class Account {
        final String uid;
        final String password;

        Account(String uid, String password) {
            this.uid = uid;
            this.password = password;
        }
    }

    private final FirebaseApp app;
    private FirebaseUser currentUser;

    private FirebaseAuth(FirebaseApp app) {
        this.app = app;
    }

    public static FirebaseAuth getInstance() {
        return getInstance(FirebaseApp.getInstance());
    }

    public static synchronized FirebaseAuth getInstance(FirebaseApp app) {
        return INSTANCES.computeIfAbsent(app, FirebaseAuth::new);
    }

    // Accounts live in this process for every project, emulator ones included; the fixed host given
    // is never called.
    public void useEmulator(String host, int port) {
    }

    public FirebaseApp getApp() {
        return app;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        Map<String, Account> accounts = accounts();
        synchronized (accounts) {
            if (email == null || !EMAIL.matcher(email).matches()) {
                return Tasks.forException(new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_EMAIL", "The email address is badly formatted."));
            }
            Account account = accounts.get(email.toLowerCase());
            if (account == null) {
                return Tasks.forException(new FirebaseAuthInvalidUserException("ERROR_USER_NOT_FOUND",
                        "There is no user record corresponding to this identifier. The user may have been deleted."));
            }
            if (!account.password.equals(password)) {
                return Tasks.forException(new FirebaseAuthInvalidCredentialsException("ERROR_WRONG_PASSWORD",
                        "The password is invalid or the user does not have a password."));
            }
            return signedIn(new FirebaseUser(account.uid, email.toLowerCase()));
        }
    }

    public Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        Map<String, Account> accounts = accounts();
        synchronized (accounts) {
            if (email == null || !EMAIL.matcher(email).matches()) {
                return Tasks.forException(new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_EMAIL", "The email address is badly formatted."));
            }
            if (password == null || password.length() < 6) {
                return Tasks.forException(new FirebaseAuthInvalidCredentialsException("ERROR_WEAK_PASSWORD", "The given password is invalid. [ Password should be at least 6 characters ]"));
            }
            if (accounts.containsKey(email.toLowerCase())) {
                return Tasks.forException(new FirebaseAuthException("ERROR_EMAIL_ALREADY_IN_USE", "The email address is already in use by another account."));
            }
            String uid = UUID.randomUUID().toString().replace("-", "").substring(0, 28);
            accounts.put(email.toLowerCase(), new Account(uid, password));
            return signedIn(new FirebaseUser(uid, email.toLowerCase()));
        }
    }

    /**
     * Signs in with a custom token, a JWT whose payload names the account's uid ("uid"), as the
     * program's servers mint them; unsigned here, like the ID tokens. The user is the project's
     * account of that uid, with its email; a uid no account has signs in without one.
     */
    public Task<AuthResult> signInWithCustomToken(String token) {
        String uid;
        try {
            String[] parts = token.split("\\.");
            JSONObject payload = new JSONObject(new String(Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP), StandardCharsets.UTF_8));
            uid = payload.getString("uid");
        } catch (RuntimeException | JSONException e) {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_CUSTOM_TOKEN", "The custom token format is incorrect. Please check the documentation."));
        }
        Map<String, Account> accounts = accounts();
        synchronized (accounts) {
            String email = null;
            for (Map.Entry<String, Account> entry : accounts.entrySet()) {
                if (entry.getValue().uid.equals(uid)) email = entry.getKey();
            }
            return signedIn(new FirebaseUser(uid, email));
        }
    }

    public synchronized void signOut() {
        currentUser = null;
    }

    private Task<AuthResult> signedIn(FirebaseUser user) {
        synchronized (this) {
            currentUser = user;
        }
        return Tasks.forResult(() -> user);
    }

    // The accounts of this app's project: apps of one project share them.
    private Map<String, Account> accounts() {
        FirebaseOptions options = app.getOptions();
        String project = options.getProjectId() != null ? options.getProjectId() : options.getApplicationId();
        synchronized (ACCOUNTS) {
            return ACCOUNTS.computeIfAbsent(project, p -> new HashMap<>());
        }
    }
}
