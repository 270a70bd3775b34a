/*
 * Fills a profile screen from a finished panel request, running as a two-argument coroutine block
 * that never suspends. `create` copies the four captured values into a fresh instance bound to a
 * new continuation, `invoke` runs that copy with `Unit`, and `invokeSuspend` does the UI work. The
 * work only happens while the fragment is attached and has a view. If both the panel response and
 * the device identifiers are present, it hides the loader and fills the status, device, expiry,
 * connection and creation-date views. Otherwise it logs the HTTP code and shows the fragment's
 * connection error.
 */
package app.core;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;

import androidx.core.content.ContextCompat;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.renmerix.mooda.tv.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import kotlinx.coroutines.CoroutineScope;

import retrofit2.Response;

public final class ProfileUpdateJob extends SuspendLambda implements BinaryFunction {
    /**
     * Fragment whose views are written; it is also the source of strings and the context used for
     * colours.
     */
    public final ProfileFragment profileFragment;
    /**
     * Parsed panel body; null means the request yielded no usable profile and sends
     * `invokeSuspend` to the error branch.
     */
    public final PanelInfoResponse profile;
    /**
     * Raw Retrofit response, read only for its status code in the failure log.
     */
    public final Response response;
    /**
     * Device identifiers shown in the MAC and ID views; null is treated as a failure just like a
     * null profile.
     */
    public final DeviceIds summary;

    /**
     * The device identifiers come before the response in the parameter list, unlike the field
     * order; `create` relies on this order.
     */
    public ProfileUpdateJob(ProfileFragment profileFragment, PanelInfoResponse panelInfoResponse, DeviceIds deviceIds, Response response, Continuation continuation) {
        super(2, continuation);
        this.profileFragment = profileFragment;
        this.profile = panelInfoResponse;
        this.summary = deviceIds;
        this.response = response;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Passes the captured values in constructor order, so the copy shares the same fragment,
        // profile, identifiers and response.
        return new ProfileUpdateJob(this.profileFragment, this.profile, this.summary, this.response, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ProfileUpdateJob) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        boolean z;
        String expDate;
        String createdAt;
        TvHelpers.throwUnchecked(obj);
        Unit unit = Unit.INSTANCE;
        ProfileFragment profileFragment = this.profileFragment;
        // A detached fragment or one without a view gets no update and no error; the block just
        // returns `Unit`.
        if (profileFragment.isAdded() && profileFragment.getView() != null) {
            PanelInfoResponse panelInfoResponse = this.profile;
            if (panelInfoResponse != null) {
                DeviceIds summary = this.summary;
                if (summary != null) {
                    View view = profileFragment.loadingBar;
                    // 8 and 0 are `View.GONE` and `View.VISIBLE`, so the loader is swapped for the
                    // content.
                    view.setVisibility(8);
                    View view3 = profileFragment.contentView;
                    view3.setVisibility(0);
                    UserInfo userInfo = panelInfoResponse.getUserInfo();
                    ProfileFragment profileFragment2 = this.profileFragment;
                    TextView textView = profileFragment2.statusView;
                    textView.setText(userInfo.getStatus());
                    TextView textView2 = profileFragment2.macView;
                    textView2.setText(summary.mac12);
                    TextView textView3 = profileFragment2.deviceIdView;
                    textView3.setText(summary.id16);
                    TextView view2 = profileFragment.expiryView;
                    String expDate2 = userInfo.getExpDate();
                    // Null and empty expiry strings are both treated as having no expiry and go to
                    // the "∞" branch.
                    if (expDate2 != null && expDate2.length() != 0) {
                        z = false;
                    } else {
                        z = true;
                    }
                    if (!z) {
                        try {
                            // The value is read as epoch seconds and scaled to milliseconds; for
                            // example, "1000" becomes 1,000,000 ms.
                            long parseLong = Long.parseLong(userInfo.getExpDate()) * 1000;
                            Date date = new Date(parseLong);
                            long time = new Date().getTime();
                            long j = parseLong - time;
                            // `toDays` truncates toward zero, so an expiry 12 hours in the past
                            // gives -43,200,000 ms, which is 0 days and shows "0 remaining". Only
                            // a full day or more past shows as expired. An expiry 2.5 days ahead
                            // shows 2.
                            long days = TimeUnit.MILLISECONDS.toDays(j);
                            if (days < 0) {
                                TextView textView5 = profileFragment.remainingDaysView;
                                textView5.setText(profileFragment.getString(R.string.subscription_expired));
                            } else {
                                TextView textView6 = profileFragment.remainingDaysView;
                                textView6.setText(profileFragment.getString(R.string.remaining_days_value, Long.valueOf(days)));
                            }
                            expDate = new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.getDefault()).format(date);
                        } catch (Exception e) {
                            TextView textView7 = profileFragment.remainingDaysView;
                            textView7.setText("-");
                            expDate = userInfo.getExpDate();
                        }
                    } else {
                        TextView textView8 = profileFragment.remainingDaysView;
                        textView8.setText("∞");
                        // Without an expiry, a fixed text replaces the formatted date.
                        expDate = "Sınırsız";
                    }
                    view2.setText(expDate);
                    Context context = profileFragment.getContext();
                    if (context != null) {
                        // In glossy TV mode the accent colour is used; otherwise the theme's
                        // colour resource is resolved. With no context, the days view keeps its
                        // current colour.
                        int color = AppHelper.isGlossyTvMode(context) ? AppHelper.getAccentColor(context) : ContextCompat.getColor(context, ThemeManager.getThemeColor(context));
                        TextView textView9 = profileFragment.remainingDaysView;
                        textView9.setTextColor(color);
                    }
                    ProfileFragment profileFragment3 = this.profileFragment;
                    boolean z2 = false;
                    TextView textView10 = profileFragment3.connectionsView;
                    // Shown as active over maximum, for example "1 / 2".
                    textView10.setText(userInfo.getActiveConnections() + " / " + userInfo.getMaxConnections());
                    TextView textView11 = profileFragment3.createdAtView;
                    String createdAt2 = userInfo.getCreatedAt();
                    if (createdAt2 != null && createdAt2.length() != 0) {
                        z2 = false;
                    } else {
                        z2 = true;
                    }
                    if (!z2) {
                        try {
                            // Same seconds-to-milliseconds scaling as the expiry, but formatted as
                            // a date only. Unparseable input falls back to the raw text, and null
                            // or empty input shows "-".
                            createdAt = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault()).format(new Date(Long.parseLong(userInfo.getCreatedAt()) * 1000));
                        } catch (Exception e2) {
                            createdAt = userInfo.getCreatedAt();
                        }
                    } else {
                        createdAt = "-";
                    }
                    textView11.setText(createdAt);
                    return unit;
                }
            }
            // Reached only when the fragment is attached but the profile or the identifiers are
            // null.
            Log.w("ProfileFragment", "Profile request failed: HTTP " + this.response.code());
            ProfileFragment.showConnectionError(profileFragment);
        }
        return unit;
    }
}
