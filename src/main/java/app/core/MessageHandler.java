/*
 * Routes Handler messages to one of two targets chosen by type. With type 0 the target is a
 * MessageSink: what 1 hands the BitmapTarget in obj to the sink and reports the message handled,
 * and what 2 has the sink's owner clear that BitmapTarget but still returns false. Any other what
 * returns false. Other types act only on what 0 and treat the target as a CompatHolder.
 */
package app.core;

import android.os.Handler;
import android.os.Message;

public final class MessageHandler implements Handler.Callback {

    public final int type;

    public final Object target;

    public MessageHandler(Object obj, int i) {
        this.type = i;
        this.target = obj;
    }

    @Override // android.os.Handler.Callback
    public final boolean handleMessage(Message message) {
        switch (this.type) {
            case 0:
                int i = message.what;
                MessageSink messageSink = (MessageSink) this.target;
                if (i == 1) {
                    messageSink.deliver((BitmapTarget) message.obj);
                    return true;
                }
                // A clear request (what 2) returns false after clearing, so the Handler still
                // treats the message as unhandled.
                if (i != 2) {
                    return false;
                }
                BitmapTarget bitmapLoader = (BitmapTarget) message.obj;
                messageSink.owner.clear(bitmapLoader);
                return false;
            default:
                if (message.what != 0) {
                    return false;
                }
                CompatHolder compatHolder = (CompatHolder) this.target;
                CommonUtils.requireNull(message.obj);
                synchronized (compatHolder.handle) {
                    throw null;
                }
        }
    }
}
