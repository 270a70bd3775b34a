/*
 * Coroutine body that downloads an APK from `$url` with the updater's OkHttp client into the app's
 * external Downloads directory as update.apk. After each chunk it posts a progress update, and at
 * the end a success or failure action, all through the updater's notifyOnMainThread. Any Exception
 * thrown along the way ends in the outer catch, which posts the failure result.
 */
package app.core;

import kotlin.coroutines.Continuation;
import kotlin.Unit;
import kotlin.coroutines.jvm.internal.SuspendLambda;

import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import kotlinx.coroutines.CoroutineScope;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class DownloadUpdateCoroutine extends SuspendLambda implements BinaryFunction {
    public final boolean $showProgress;
    public final View $anchorView;
    public final String $url;
    public final ProgressBar $progressBar;
    public final UpdateChecker $updater;
    public final TextView $statusText;

    public DownloadUpdateCoroutine(String url, UpdateChecker appUpdateManager, View view, boolean showProgress, ProgressBar progressBar, TextView textView, Continuation continuation) {
        // Arity 2 matches the scope and continuation passed to invoke.
        super(2,continuation);
        this.$url = url;
        this.$updater = appUpdateManager;
        this.$anchorView = view;
        this.$showProgress = showProgress;
        this.$progressBar = progressBar;
        this.$statusText = textView;
    }

    @Override
    public final Continuation create(Object object, Continuation continuation) {
        return new DownloadUpdateCoroutine(this.$url, this.$updater, this.$anchorView, this.$showProgress, this.$progressBar, this.$statusText, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((DownloadUpdateCoroutine)this.create((CoroutineScope)scope, (Continuation)continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows if the coroutine was resumed with a failure result.
        kotlin.ResultKt.throwOnFailure(result);
        try {
            int read;
            InputStream inputStream;
            File file;
            Request request = new Request.Builder().url(this.$url).build();
            // execute() blocks the calling thread until the response headers arrive.
            Response response = this.$updater.getClient().newCall(request).execute();
            if (!response.isSuccessful()) {
                Log.e("AppUpdateManager", "Update download failed: HTTP " + response.code());
                response.close();
                // A non-2xx status closes the response and posts the failure action instead of
                // reading a body.
                this.$updater.notifyOnMainThread(new UpdateFailureAction(this.$anchorView, this.$updater, this.$showProgress));
                return Unit.INSTANCE;
            }
            ResponseBody responseBody = response.body();
            // A null body ends the coroutine without posting any progress or result action.
            if (responseBody == null) {
                return Unit.INSTANCE;
            }
            long contentLength = responseBody.contentLength();
            inputStream = responseBody.byteStream();
            file = new File(this.$updater.getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "update.apk");
            // Removes a previous download so the new bytes are not written after stale content.
            if (file.exists()) {
                file.delete();
            }
            FileOutputStream fileOutputStream;
            try {
                fileOutputStream = new FileOutputStream(file);
            } catch (Exception e) {
                // If the output file cannot be opened, the network stream is closed before the
                // exception reaches the outer catch.
                inputStream.close();
                throw e;
            }
            long downloaded = 0L;
            byte[] buffer = new byte[8192];
            try {
                while ((read = inputStream.read(buffer)) != -1) {
                    fileOutputStream.write(buffer, 0, read);
                    downloaded += (long)read;
                    // The multiply is done in long before dividing, so large files don't overflow;
                    // for example, 4096 of 8192 bytes gives 50. An unknown length (-1) always
                    // reports 0.
                    int progress = contentLength > 0L ? (int)(downloaded * 100 / contentLength) : 0;
                    this.$updater.notifyOnMainThread(new ProgressLambda(this.$progressBar, progress, this.$statusText));
                }
                fileOutputStream.flush();
            } catch (Throwable t) {
                // Both streams are closed before rethrowing. An Exception reaches the failure
                // handler below, while an Error propagates past it.
                inputStream.close();
                fileOutputStream.close();
                throw t;
            }
            inputStream.close();
            fileOutputStream.close();
            // Kind 0 carries the finished file; the failure path below uses kind 1 with the
            // exception and the anchor view.
            this.$updater.notifyOnMainThread(new UpdateResultAction(this.$statusText, this.$updater, file, this.$showProgress, 0));
        }
        catch (Exception exception) {
            Log.e("AppUpdateManager", "Download error: " + exception.getMessage(), exception);
            this.$updater.notifyOnMainThread(new UpdateResultAction(this.$anchorView, this.$updater, exception, this.$showProgress, 1));
        }
        return Unit.INSTANCE;
    }
}
