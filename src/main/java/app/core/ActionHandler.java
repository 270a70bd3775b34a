package app.core;

import android.content.Context;

/**
 * The target of ActionClickListener's kind 4 (execute, which does not return) and DispatchRunnable's
 * kind 19 (handle with an action code and a context). Only the two calls are known: nothing in the
 * program constructs either kind, so no class implements it yet.
 */
public interface ActionHandler {
    void execute();

    void handle(int action, Context context);
}
