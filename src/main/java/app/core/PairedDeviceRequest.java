/*
 * Sends one authenticated JSON POST for a paired device and returns the parsed JSON reply,
 * packaged as a two-argument suspend lambda. create copies the captured device id, bearer token,
 * body and PairingManager into a fresh instance, and invoke runs that instance's invokeSuspend.
 * That method runs the call synchronously on the manager's HTTP client. A 401 can clear the
 * manager's shared cachedToken, any non-success code throws, and the response is closed on every
 * path.
 */
package app.core;

import kotlin.coroutines.Continuation;
import kotlin.Unit;
import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlinx.coroutines.CoroutineScope;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * Paired client helper.
 */
public final class PairedDeviceRequest extends SuspendLambda implements BinaryFunction {
    public final String deviceId;

    public final String token;

    public final JSONObject body;

    public final PairingManager client;

    public PairedDeviceRequest(String paramString1, String paramString2, JSONObject paramJSONObject, PairingManager paramPairingManager, Continuation paramContinuation) {
        super(2, paramContinuation);
        this.deviceId = paramString1;
        this.token = paramString2;
        this.body = paramJSONObject;
        this.client = paramPairingManager;
    }

    @Override
    public final Continuation create(Object paramObject, Continuation paramContinuation) {
        return new PairedDeviceRequest(this.deviceId, this.token, this.body, this.client, paramContinuation);
    }

    @Override
    public final Object invoke(Object paramObject, Object paramContinuation) {
        return ((PairedDeviceRequest) create((CoroutineScope) paramObject, (Continuation) paramContinuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object paramObject) {
        try {
            kotlin.ResultKt.throwOnFailure(paramObject);
            // The device id is appended to the path unchanged and the body is sent as UTF-8 JSON;
            // execute blocks the current thread until the reply arrives.
            Request request = (new okhttp3.Request.Builder()).url("https://api.pairing-service.example:8443/v1/paired/" + this.deviceId).header("Authorization", "Bearer " + this.token).post(RequestBody.Companion.create(this.body.toString(), MediaType.Companion.get("application/json; charset=utf-8"))).build();
            Response response = this.client.httpClient.newCall(request).execute();
            String deviceId = this.deviceId;
            PairingManager pairingManager = this.client;
            String token = this.token;
            JSONObject jSONObject;
            try {
                Response response2 = response;
                int code = response2.code();
                // A 401 drops the cached token only if it is still the exact token this call used,
                // and never for the "bridge" id; a different token cached in the meantime is kept.
                if (code == 401 &&
                        !ObjectUtils.equal(deviceId, "bridge")) {
                    AccessToken cachedTokenValue = pairingManager.cachedToken;
                    if (ObjectUtils.equal(cachedTokenValue != null ? cachedTokenValue.token : null, token))
                        pairingManager.cachedToken = null;
                }
                if (!response2.isSuccessful())
                    throw new IllegalStateException("Paired API HTTP " + response2.code());
                ResponseBody responseBody = response2.body();
                // A missing body becomes an empty string, which JSONObject rejects with a
                // JSONException, so an empty reply fails the same way malformed JSON does.
                String json = (responseBody != null) ? responseBody.string() : null;
                if (json == null)
                    json = "";
                jSONObject = new JSONObject(json);
            } catch (Throwable throwable) {
                // closeFinally closes the response and attaches any failure during close to the
                // original throwable before that throwable is rethrown.
                kotlin.io.CloseableKt.closeFinally(response, throwable);
                throw throwable;
            }
            kotlin.io.CloseableKt.closeFinally(response, null);
            return jSONObject;
        } catch (Throwable throwable) {
            // Checked exceptions such as IOException or JSONException reach the caller unchanged
            // without being declared.
            throw rethrowUnchecked(throwable);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast to the inferred T lets a checked throwable escape without a throws clause; the
        // method never returns, and its RuntimeException return type only lets callers write
        // throw.
        throw (T) thrown;
    }
}
