/*
 * Abstract base that stores the host FragmentActivity as both activity and context, and creates an
 * AppFragment and a Handler when it is constructed.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import androidx.fragment.app.FragmentActivity;

public abstract class ActivityHelper extends ComponentBase
{
    public final Activity activity;
    public final Context context;
    public final AppFragment dispatcher;
    public final Handler handler;

    public ActivityHelper(FragmentActivity hostActivity) {
        this.dispatcher = new AppFragment();
        // The no-argument Handler binds to the calling thread's Looper, so construction must
        // happen on a thread that has one.
        Handler handler = new Handler();
        this.activity = hostActivity;
        this.context = hostActivity;
        this.handler = handler;
    }
}
