package app.core;

import android.content.Context;
import android.content.DialogInterface;

import com.renmerix.mooda.tv.activities.MainActivity;

import java.util.List;

/**
 * Item click of a choice dialog; kind 3 is the glossy accent picker (ActionClickListener3): the
 * chosen accent name is stored and the main screen restarts with it.
 */
public final class DialogClickHandler implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final Context context;
    public final List<?> names;
    public final int kind;

    public DialogClickHandler(MainActivity activity, Context context, List<?> names, int kind) {
        this.activity = activity;
        this.context = context;
        this.names = names;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String name = (String) names.get(which);
        dialog.dismiss();
        // The stored accent unchanged, the picker only closes.
        if (!name.equals(AppHelper.getAccentName(context))) {
            AppHelper.setAccent(context, name);
            activity.restartForTheme();
        }
    }
}
