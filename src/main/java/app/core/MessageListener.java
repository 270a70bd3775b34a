package app.core;

import android.util.Log;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

/**
 * MessagesManager's listener on the message lists: kind 0 on messages/broadcast (kept in
 * pendingById), kind 1 on messages/<filterKey>, the device's own messages (kept in readById, the
 * ones a delete also removes remotely). Each change replaces that list, reports unread
 * high-priority messages and rebuilds the merged, cached list.
 */
public final class MessageListener implements ValueEventListener {
    public final MessagesManager manager;
    public final int kind;

    public MessageListener(MessagesManager manager, int kind) {
        this.manager = manager;
        this.kind = kind;
    }

    @Override
    public void onDataChange(DataSnapshot snapshot) {
        java.util.LinkedHashMap byId = kind == 0 ? manager.pendingById : manager.readById;
        byId.clear();
        for (DataSnapshot child : snapshot.getChildren()) {
            // Entries that do not parse are skipped.
            MessageRequest message = MessagesManager.parseMessage(manager, child);
            if (message != null) {
                byId.put(message.id, message);
                MessagesManager.access$notifyIfUnread(manager, message);
            }
        }
        MessagesManager.access$trimAndCache(manager);
    }

    @Override
    public void onCancelled(DatabaseError error) {
        Log.e("MessagesManager", "Message listener cancelled: " + error.getMessage());
    }
}
