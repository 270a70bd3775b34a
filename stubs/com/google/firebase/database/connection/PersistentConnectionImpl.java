// Stand-in for the Firebase Realtime Database SDK
// (com.google.firebase.database.connection.PersistentConnectionImpl): the connection's token step.
// The stand-in database talks REST per request (see Repo), so the connection only keeps the tokens
// of its latest attempt. ab is the callback that the program's CallbackDispatcher calls once both
// token requests succeeded.
package com.google.firebase.database.connection;

import com.google.android.gms.tasks.Task;

public class PersistentConnectionImpl {
    private long currentGetTokenAttempt;
    private String authToken;
    private String appCheckToken;

    // Tokens of an attempt that a newer one replaced are dropped.
    public static void ab(PersistentConnectionImpl connection, long attempt, Task authTask, Task appCheckTask, Void unused) {
        synchronized (connection) {
            if (attempt != connection.currentGetTokenAttempt) return;
            connection.authToken = (String) authTask.getResult();
            connection.appCheckToken = (String) appCheckTask.getResult();
        }
    }
}
