package app.core;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.renmerix.mooda.tv.R;

import java.io.File;

/**
 * The end of an update download, on the main thread. Kind 0 hides the progress view and hands
 * the downloaded APK to the installer; kind 1 hides the view and shows the failure, as
 * UpdateFailureAction does. finishOnFailure ends the process after a failure (a mandatory update).
 */
public final class UpdateResultAction extends Lambda implements Function0 {
    public final View view;
    public final UpdateChecker parent;
    public final Object result;
    public final boolean finishOnFailure;
    public final int kind;

    public UpdateResultAction(View view, UpdateChecker parent, Object result, boolean finishOnFailure, int kind) {
        super(0);
        this.view = view;
        this.parent = parent;
        this.result = result;
        this.finishOnFailure = finishOnFailure;
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        view.setVisibility(View.GONE);
        Context context = parent.getContext();
        if (kind == 0) {
            try {
                Toast.makeText(context, context.getString(R.string.update_install_starting), Toast.LENGTH_LONG).show();
                Uri apkUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", (File) result);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                // Without the grant the installer cannot read the content URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return Unit.INSTANCE;
            } catch (Exception e) {
                Toast.makeText(context, context.getString(R.string.update_install_error, String.valueOf(e.getMessage())), Toast.LENGTH_LONG).show();
                return Unit.INSTANCE;
            }
        }
        Toast.makeText(context, context.getString(R.string.update_download_failed), Toast.LENGTH_LONG).show();
        if (finishOnFailure) {
            System.exit(0);
        }
        return Unit.INSTANCE;
    }
}
