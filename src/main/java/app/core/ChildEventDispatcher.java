/*
 * Runnable that carries one child-event snapshot, its previous sibling name and an integer code.
 * When run, it passes the producer scope, snapshot and name to one static handler chosen by that
 * code.
 */
package app.core;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.ktx.DatabaseKt$childEvents$1$listener$1;

import kotlinx.coroutines.channels.ProducerScope;

// Forwards a child event to the listener handler selected by eventType.
public final class ChildEventDispatcher implements Runnable {
    /**
     * Selects the handler: codes 0, 2 and 4 go to the imported ktx listener class, while 1, 3 and
     * any other value go to the same-named class in the com.google.firebase.database package.
     */
    public final int eventType;
    public final ProducerScope producer;
    public final DataSnapshot snapshot;
    public final String previousChildName;

    public ChildEventDispatcher(ProducerScope producerScope, DataSnapshot dataSnapshot, String str, int i) {
        this.eventType = i;
        this.producer = producerScope;
        this.snapshot = dataSnapshot;
        this.previousChildName = str;
    }

    @Override
    public final void run() {
        int i = this.eventType;
        DataSnapshot childSnapshot = this.snapshot;
        String str = this.previousChildName;
        switch (i) {
            case 0:
                DatabaseKt$childEvents$1$listener$1.ac(this.producer, childSnapshot, str);
                return;
            case 1:
                com.google.firebase.database.DatabaseKt$childEvents$1$listener$1.ab(this.producer, childSnapshot, str);
                return;
            case 2:
                DatabaseKt$childEvents$1$listener$1.ad(this.producer, childSnapshot, str);
                return;
            case 3:
                com.google.firebase.database.DatabaseKt$childEvents$1$listener$1.ad(this.producer, childSnapshot, str);
                return;
            case 4:
                DatabaseKt$childEvents$1$listener$1.aa(this.producer, childSnapshot, str);
                return;
            // Any code outside 0 to 4, negative values included, ends up here.
            default:
                com.google.firebase.database.DatabaseKt$childEvents$1$listener$1.ac(this.producer, childSnapshot, str);
        }
    }
}
