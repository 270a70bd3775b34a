/*
 * Kotlin no-argument callback for a failed update download. It hides the given view and shows a
 * long toast with the failure text, using the UpdateChecker's context. Optionally it ends the
 * process.
 */
package app.core;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.renmerix.mooda.tv.R;

public final class UpdateFailureAction extends Lambda implements Function0
{
    public final View view;

    public final UpdateChecker parent;

    public final boolean finishOnFailure;


    public UpdateFailureAction(View view, UpdateChecker parent, boolean finishOnFailure)
    {
        // Arity 0 matches Function0, whose invoke takes no arguments.
        super(0);

        this.view             = view;
        this.parent           = parent;
        this.finishOnFailure  = finishOnFailure;
    }


    @Override
    public Object invoke()
    {
        view.setVisibility(View.GONE);
        Context context = parent.getContext();
        Toast.makeText(context, context.getString(R.string.update_download_failed), Toast.LENGTH_LONG).show();

        if (finishOnFailure)
        {
            // Stops the whole process with status 0, not just the current screen.
            System.exit(0);
        }

        // Function0 callers from Kotlin expect a Unit result.
        return Unit.INSTANCE;
    }
}
