package app.core;

import android.os.ParcelFileDescriptor;

import java.io.DataOutputStream;
import java.io.IOException;

public final class LogPushThread extends Thread {
    public final ParcelFileDescriptor[] pipes;
    public final StatusParcelable[] logs;

    public LogPushThread(ParcelFileDescriptor[] descriptors, StatusParcelable[] entries) {
        super("pushLogs");
        this.pipes = descriptors;
        this.logs = entries;
    }

    @Override
    public final void run() {
        // pipes[1] is the write end. Closing the stream also closes that descriptor.
        DataOutputStream dataOutputStream = new DataOutputStream(new ParcelFileDescriptor.AutoCloseOutputStream(this.pipes[1]));
        // Block until the log may be pushed. logReady is set before the shared lock is notified, so
        // a notify that came before this wait is not missed and a spurious wake-up waits again.
        try {
            Object lock = ConnectionStateStore.lock;
            synchronized (lock) {
                while (!ConnectionStateStore.logReady) {
                    lock.wait();
                }
            }
        } catch (InterruptedException e) {
            ConnectionStateStore.logFailure(null, e);
        }
        try {
            for (StatusParcelable log : this.logs) {
                byte[] serialize = log.serialize();
                // Each record is a 16-bit length followed by its bytes. Since 32767 marks the end,
                // a record must be shorter than that.
                dataOutputStream.writeShort(serialize.length);
                dataOutputStream.write(serialize);
            }
            // Marker written after the last entry
            dataOutputStream.writeShort(32767);
        } catch (IOException e2) {
            e2.printStackTrace();
        } finally {
            try {
                dataOutputStream.close();
            } catch (IOException e3) {
                e3.printStackTrace();
            }
        }
    }
}
