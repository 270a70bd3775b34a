/*
 * Wraps a deferred call to UpdateChecker.showUpdateDialog as a Kotlin no-argument function,
 * capturing every argument at construction so the call can run later from any code that accepts a
 * Function0.
 */
package app.core;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

public final class SaveReminderAction extends Lambda implements Function0 {
    public final String channelId;
    public final boolean notify;
    public final UpdateChecker saver;
    public final String channelName;
    public final String accountKey;
    public final Function0 onDone;

    public SaveReminderAction(UpdateChecker updateChecker, Function0 onDone, String channelId, String channelName, String accountKey, boolean notify) {
        // Lambda's constructor takes the function's arity, and zero matches Function0.
        super(0);
        this.channelId = channelId;
        this.notify = notify;
        this.saver = updateChecker;
        this.channelName = channelName;
        this.accountKey = accountKey;
        this.onDone = onDone;
    }

    @Override
    public final Object invoke() {
        String channelId = this.channelId;
        String channelName = this.channelName;
        UpdateChecker updateChecker = this.saver;
        boolean notify = this.notify;
        String accountKey = this.accountKey;
        // The argument order differs from the constructor's because the completion callback comes
        // first; the function always returns Unit.
        updateChecker.showUpdateDialog(this.onDone, channelId, channelName, accountKey, notify);
        return Unit.INSTANCE;
    }
}
