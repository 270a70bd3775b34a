// Stand-in for the Firebase Realtime Database SDK (com.google.firebase.database.ValueEventListener).
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
