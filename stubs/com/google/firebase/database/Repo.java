// Part of the Firebase Realtime Database stand-in: where one database's tree lives and who listens
// to it. Without a server setting the tree is kept in this process, one per database host. With the
// setting firebase.database.server (system property, or FIREBASE_DATABASE_SERVER in the
// environment), e.g. http://127.0.0.1:9000, the tree is the local server's, reached with the REST
// form `/path.json` (GET reads, PUT sets, PATCH writes the given child paths, DELETE removes), the
// same form as the program's own REST calls, plus
// `ns=<database host>` and, once signed in, `auth=<ID token>`; listeners are then refreshed every
// firebase.database.poll.ms (default 500). Work runs in order on one thread per database; listeners
// and completions are called on the main thread, as the SDK does.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

final class Repo {
    /** A failed read or write, with the database error it reports. */
    static final class Failure extends Exception {
        final DatabaseError error;

        Failure(DatabaseError error) {
            super(error.getMessage());
            this.error = error;
        }
    }

    /** One listener on one query; last is what it was last given. */
    static final class Registration {
        final Query query;
        final ValueEventListener listener;
        final boolean once;
        Object last = NONE;

        Registration(Query query, ValueEventListener listener, boolean once) {
            this.query = query;
            this.listener = listener;
            this.once = once;
        }
    }

    private static final Object NONE = new Object();
    private static final Map<String, Repo> REPOS = new HashMap<>();
    private static final Map<String, Object> MEMORY = new HashMap<>();
    private static final Gson GSON = new GsonBuilder().serializeNulls()
            .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();
    private static final OkHttpClient HTTP = new OkHttpClient();
    private static final MediaType JSON = MediaType.get("application/json");

    final String namespace;
    private final String server;
    private final ScheduledExecutorService worker;
    private final List<Registration> registrations = new CopyOnWriteArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean polling;

    private Repo(String namespace, String server) {
        this.namespace = namespace;
        this.server = server;
        this.worker = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "database-" + namespace);
            t.setDaemon(true);
            return t;
        });
    }

    static String serverSetting() {
        String s = System.getProperty("firebase.database.server");
        if (s == null || s.isEmpty()) s = System.getenv("FIREBASE_DATABASE_SERVER");
        return s == null || s.isEmpty() ? null : s.replaceAll("/+$", "");
    }

    static synchronized Repo forNamespace(String namespace) {
        String server = serverSetting();
        String key = server + "|" + namespace;
        Repo repo = REPOS.get(key);
        if (repo == null) {
            repo = new Repo(namespace, server);
            REPOS.put(key, repo);
        }
        return repo;
    }

    void post(Runnable r) {
        main.post(r);
    }

    void run(Runnable r) {
        worker.execute(r);
    }

    // Reads and writes; called on the worker thread.

    Object read(List<String> path, String token) throws Failure {
        if (!path.isEmpty() && path.get(0).equals(".info")) return info(path);
        if (server == null) {
            synchronized (MEMORY) {
                return TreeNodes.get(MEMORY.get(namespace), path);
            }
        }
        return TreeNodes.normalize(request("GET", path, null, token), 0L);
    }

    void write(List<String> path, Object node, String token) throws Failure {
        if (server == null) {
            synchronized (MEMORY) {
                MEMORY.put(namespace, TreeNodes.set(MEMORY.get(namespace), path, 0, node));
            }
        } else if (node == null) {
            request("DELETE", path, null, token);
        } else {
            request("PUT", path, TreeNodes.toPlain(node), token);
        }
        refreshAll();
    }

    /** Writes each child path of updates (already normalized) under path, all at once. */
    void update(List<String> path, Map<String, Object> updates, String token) throws Failure {
        if (server == null) {
            synchronized (MEMORY) {
                Object root = MEMORY.get(namespace);
                for (Map.Entry<String, Object> e : updates.entrySet()) {
                    root = TreeNodes.set(root, TreeNodes.concat(path, e.getKey()), 0, e.getValue());
                }
                MEMORY.put(namespace, root);
            }
        } else {
            Map<String, Object> body = new HashMap<>();
            for (Map.Entry<String, Object> e : updates.entrySet()) body.put(e.getKey(), TreeNodes.toPlain(e.getValue()));
            request("PATCH", path, body, token);
        }
        refreshAll();
    }

    private static Object info(List<String> path) {
        String name = path.size() > 1 ? path.get(1) : "";
        if (name.equals("connected")) return Boolean.TRUE;
        if (name.equals("serverTimeOffset")) return 0L;
        return null;
    }

    private Object request(String method, List<String> path, Object body, String token) throws Failure {
        HttpUrl.Builder url = HttpUrl.get(server).newBuilder()
                .addPathSegments(TreeNodes.join(path) + ".json")
                .addQueryParameter("ns", namespace);
        if (token != null) url.addQueryParameter("auth", token);
        RequestBody payload = body == null ? null : RequestBody.create(GSON.toJson(body), JSON);
        Request request = new Request.Builder().url(url.build()).method(method, payload).build();
        try (Response response = HTTP.newCall(request).execute()) {
            String text = response.body() == null ? "" : response.body().string();
            if (response.code() == 401 || response.code() == 403) {
                throw new Failure(DatabaseError.fromCode(DatabaseError.PERMISSION_DENIED, text));
            }
            if (!response.isSuccessful()) {
                throw new Failure(DatabaseError.fromCode(DatabaseError.OPERATION_FAILED, response.code() + " " + text));
            }
            return text.isEmpty() ? null : GSON.fromJson(text, Object.class);
        } catch (IOException e) {
            throw new Failure(DatabaseError.fromCode(DatabaseError.NETWORK_ERROR, String.valueOf(e)));
        }
    }

    // Listeners.

    void listen(Registration r) {
        registrations.add(r);
        run(() -> refresh(r));
        if (server != null && !polling) {
            polling = true;
            long every = Long.getLong("firebase.database.poll.ms", 500L);
            worker.scheduleWithFixedDelay(this::refreshAll, every, every, TimeUnit.MILLISECONDS);
        }
    }

    void unlisten(ValueEventListener listener) {
        for (Registration r : registrations) {
            if (r.listener == listener) registrations.remove(r);
        }
    }

    private void refreshAll() {
        for (Registration r : registrations) refresh(r);
    }

    // Reads the query again and, where its result changed, gives the listener the new snapshot.
    private void refresh(Registration r) {
        if (!registrations.contains(r)) return;
        try {
            Object node = r.query.filter(read(r.query.path, r.query.database.idToken()));
            if (r.last != NONE && Objects.equals(r.last, node)) return;
            r.last = node;
            if (r.once) registrations.remove(r);
            DataSnapshot snapshot = new DataSnapshot(r.query.getRef(), node);
            post(() -> r.listener.onDataChange(snapshot));
        } catch (Failure f) {
            // A refused listener is removed, as the SDK cancels it; a network error is tried again.
            if (f.error.getCode() == DatabaseError.NETWORK_ERROR && !r.once) return;
            registrations.remove(r);
            post(() -> r.listener.onCancelled(f.error));
        }
    }
}
