// Stand-in for the Firebase Realtime Database SDK (com.google.firebase.database.ServerValue): the
// placeholder that the stand-in replaces by the time of the write.
package com.google.firebase.database;

import java.util.Collections;
import java.util.Map;

public class ServerValue {
    public static final Map<String, String> TIMESTAMP = Collections.singletonMap(".sv", "timestamp");
}
