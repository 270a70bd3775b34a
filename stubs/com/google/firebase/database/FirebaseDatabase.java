// Stand-in for the Firebase Realtime Database SDK (com.google.firebase.database.FirebaseDatabase):
// one database per app and URL. The tree behind a URL is the one Repo keeps for the URL's host, in
// this process or on the local server that a setting names (see Repo).
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

public class FirebaseDatabase {
    private static final Map<String, FirebaseDatabase> INSTANCES = new HashMap<>();

    final FirebaseApp app;
    final String url;
    final Repo repo;

    private FirebaseDatabase(FirebaseApp app, String url, Repo repo) {
        this.app = app;
        this.url = url;
        this.repo = repo;
    }

    public static FirebaseDatabase getInstance() {
        return getInstance(FirebaseApp.getInstance());
    }

    public static FirebaseDatabase getInstance(String url) {
        return getInstance(FirebaseApp.getInstance(), url);
    }

    public static FirebaseDatabase getInstance(FirebaseApp app) {
        String url = app.getOptions().getDatabaseUrl();
        if (url == null || url.isEmpty()) {
            throw new DatabaseException("Failed to get FirebaseDatabase instance: Specify DatabaseURL within FirebaseApp or from your getInstance() call.");
        }
        return getInstance(app, url);
    }

    public static synchronized FirebaseDatabase getInstance(FirebaseApp app, String url) {
        String host;
        try {
            URI uri = URI.create(url.trim());
            // java.net.URI gives no host for names with an underscore; Android's parser does.
            host = uri.getHost() != null || uri.getAuthority() == null ? uri.getHost() : uri.getAuthority().replaceAll("^.*@|:\\d+$", "");
        } catch (IllegalArgumentException e) {
            host = null;
        }
        if (host == null || host.isEmpty()) throw new DatabaseException("Invalid Firebase Database url specified: " + url);
        // The server setting is part of the key: a new local server (a new run in this process) gets a new instance.
        String key = app.getName() + "|" + host + "|" + Repo.serverSetting();
        FirebaseDatabase db = INSTANCES.get(key);
        if (db == null || db.app != app) {
            db = new FirebaseDatabase(app, "https://" + host, Repo.forNamespace(host));
            INSTANCES.put(key, db);
        }
        return db;
    }

    // The emulator the code names is reached like any database here: the tree is the one the
    // firebase.database.server setting names (or this process's), never the fixed host given.
    public void useEmulator(String host, int port) {
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new java.util.ArrayList<>());
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, TreeNodes.segments(path));
    }

    // The ID token of the app's signed-in user, which the server may check; null when signed out.
    String idToken() {
        FirebaseUser user = FirebaseAuth.getInstance(app).getCurrentUser();
        if (user == null) return null;
        Task<GetTokenResult> token = user.getIdToken(false);
        return token.isSuccessful() ? token.getResult().getToken() : null;
    }
}
