// Stand-in for the Firebase Realtime Database SDK's Kotlin extensions (com.google.firebase.database.DatabaseKt,
// childEvents): the child listener that sends each change to the flow's channel. The static members
// are the callbacks that the program's ChildEventDispatcher calls: aa added, ab changed, ac removed,
// ad moved.
package com.google.firebase.database;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.ktx.ChildEvent;

import kotlinx.coroutines.channels.ChannelsKt;
import kotlinx.coroutines.channels.ProducerScope;

public final class DatabaseKt$childEvents$1$listener$1 {
    private DatabaseKt$childEvents$1$listener$1() {
    }

    public static void aa(ProducerScope producer, DataSnapshot snapshot, String previousChildName) {
        ChannelsKt.trySendBlocking(producer, new ChildEvent(ChildEvent.ADDED, snapshot, previousChildName));
    }

    public static void ab(ProducerScope producer, DataSnapshot snapshot, String previousChildName) {
        ChannelsKt.trySendBlocking(producer, new ChildEvent(ChildEvent.CHANGED, snapshot, previousChildName));
    }

    public static void ac(ProducerScope producer, DataSnapshot snapshot, String previousChildName) {
        ChannelsKt.trySendBlocking(producer, new ChildEvent(ChildEvent.REMOVED, snapshot, null));
    }

    public static void ad(ProducerScope producer, DataSnapshot snapshot, String previousChildName) {
        ChannelsKt.trySendBlocking(producer, new ChildEvent(ChildEvent.MOVED, snapshot, previousChildName));
    }
}
