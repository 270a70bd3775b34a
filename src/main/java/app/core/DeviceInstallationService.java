/*
 * Reports the app's installation once per install state to a panel endpoint, as a suspend lambda
 * that yields Boolean.TRUE or Boolean.FALSE. A shared-preferences flag short-circuits repeat runs.
 * Otherwise it gets a signature from NativeUtils over the device id, install key and current time.
 * It then POSTs a JSON description of the device and app version with that signature in a header,
 * and sets the flag only on an HTTP success. Every failure path logs a message with emoji ranges
 * stripped and returns FALSE instead of throwing.
 */
package app.core;

import kotlin.coroutines.Continuation;
import kotlin.Unit;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.Log;

import com.renmerix.mooda.tv.utils.NativeUtils;

import java.util.regex.Pattern;

import kotlinx.coroutines.CoroutineScope;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

public final class DeviceInstallationService extends SuspendLambda implements BinaryFunction {
    public final Context context;
    public final String deviceId;
    public final String installKey;

    /**
     * Arity 2 matches the (scope, continuation) pair that invoke receives. The three captured
     * values are reused unchanged by create.
     */
    public DeviceInstallationService(final Context context, final String deviceId, final String installKey, final Continuation continuation2) {
        super(2, continuation2);
        this.context = context;
        this.deviceId = deviceId;
        this.installKey = installKey;
    }

    @Override
    public final Continuation create(final Object o, final Continuation continuation2) {
        final String deviceId = this.deviceId;
        final String installKey = this.installKey;
        return new DeviceInstallationService(this.context, deviceId, installKey, continuation2);
    }

    @Override
    public final Object invoke(final Object o, final Object o2) {
        // Runs a fresh copy straight through, so the Boolean from invokeSuspend is the value
        // returned to the caller.
        return ((DeviceInstallationService)this.create((CoroutineScope)o, (Continuation)o2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(final Object o) {
        final String installKey = this.installKey;
        final String deviceId = this.deviceId;
        final Context context = this.context;
        TvHelpers.throwUnchecked(o);
        try {
            final OkHttpClient client = RetrofitProvider.httpClient;
            // Once install_sent is true, later runs return TRUE with no signature, no request and
            // no logging.
            if (context.getSharedPreferences("device_installation", 0).getBoolean("install_sent", false)) {
                return Boolean.TRUE;
            }
            // The same timestamp is both signed and sent as installedAt, so the two always agree.
            final long currentTimeMillis = System.currentTimeMillis();
            final String signature = NativeUtils.INSTANCE.generatePanelSignature(deviceId, installKey, currentTimeMillis);
            // A blank signature stops the run before any JSON is built or request is sent.
            if (StringUtils3.isBlank(signature)) {
                // Strip emoji and mis-decoded emoji bytes before logging
                Log.e("DeviceInstallationService",
                        StringUtils3.replace(StringUtils3.replace(StringUtils3.replace(Pattern.compile("[\\x{1F300}-\\x{1F9FF}]")
                        .matcher("Failed to generate signature").replaceAll(""), false, "\u00f0\u0178", "["), false,
                        "\u00e2", "["), false, "\u00ef\u00b8", "]"));
                return Boolean.FALSE;
            }
            final JSONObject jsonObject = new JSONObject();
            jsonObject.put("deviceId", deviceId);
            jsonObject.put("id16", installKey);
            jsonObject.put("installedAt", currentTimeMillis);
            // Stays 0 if the package lookup throws, so the body always has a versionCode.
            int versionCode = 0;
            try {
                final PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                // On API 28 and above the long version code is cast to int, keeping only its low
                // 32 bits; older releases read the int field directly.
                versionCode = Build.VERSION.SDK_INT >= 28 ? (int)packageInfo.getLongVersionCode() : packageInfo.versionCode;
            }
            catch (Exception ex) {}
            jsonObject.put("versionCode", versionCode);
            final OkHttpClient sharedClient = RetrofitProvider.httpClient;
            String versionName;
            // A second package lookup supplies the version name; a null name or any exception both
            // give the empty string.
            try {
                versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
                if (versionName == null) {
                    versionName = "";
                }
            }
            catch (Exception ex) {
                versionName = "";
            }
            jsonObject.put("versionName", versionName);
            jsonObject.put("platform", "android_tv");
            jsonObject.put("model", Build.MODEL);
            jsonObject.put("manufacturer", Build.MANUFACTURER);
            final String panelApiUrl = NativeUtils.INSTANCE.getPanelApiUrl();
            // The endpoint is the native-supplied base URL with /device-installed appended, so the
            // base must not end in a slash if a single separator is wanted.
            final Request request = new Request.Builder().url(panelApiUrl + "/device-installed")
                    .addHeader("Content-Type", "application/json").addHeader("X-Device-Signature", signature)
                    .post(RequestBody.Companion.create(jsonObject.toString(), MediaType.Companion.get("application/json")))
                    .build();
            // execute() is synchronous, so this blocks the thread running the coroutine until the
            // server answers or the client fails.
            final Response response = RetrofitProvider.httpClient.newCall(request).execute();
            final ResponseBody body = response.body();
            // The body is read before the status check so that its text can go into the failure
            // log; a missing body becomes null.
            final String responseBody = body != null ? body.string() : null;
            if (response.isSuccessful()) {
                // The flag is written only on a 2xx response; apply() saves it asynchronously, and
                // this run returns TRUE without waiting.
                context.getSharedPreferences("device_installation", 0).edit().putBoolean("install_sent", true).apply();
                return Boolean.TRUE;
            }
            // For a 500 response with no body this builds "Failed: 500 - null", because string
            // concatenation renders null as the text null.
            final String failureMessage = "Failed: " + response.code() + " - " + responseBody;
            Log.e("DeviceInstallationService",
                    StringUtils3.replace(StringUtils3.replace(StringUtils3.replace(Pattern.compile("[\\x{1F300}-\\x{1F9FF}]").matcher(failureMessage).replaceAll(""), false,
                    "\u00f0\u0178", "["), false, "\u00e2", "["), false, "\u00ef\u00b8", "]"));
            return Boolean.FALSE;
        }
        catch (Exception ex) {
            // Any exception thrown after the first flag check, from JSON, networking or
            // preferences, is logged together with its throwable and turned into FALSE.
            final Throwable error = ex;
            Log.e("DeviceInstallationService",
                    StringUtils3.replace(StringUtils3.replace(StringUtils3.replace(CommonUtils.regexReplace("[\\x{1F300}-\\x{1F9FF}]", StringUtils.concat("Exception: ", error.getMessage()), ""),
                    false, "\u00f0\u0178", "["), false, "\u00e2", "["), false, "\u00ef\u00b8", "]"), error);
            return Boolean.FALSE;
        }
    }
}
