/*
 * Holds one dashboard action and its arguments, and runs it later with no arguments through
 * Function0. The constructor stores the index, mode, credentials, fragment, context and view, and
 * passes the arity and a method signature to the Kotlin reference base class. invoke() reads the
 * stored fields and hands all five arguments to one of two static DashboardFragment methods,
 * chosen by mode.
 */
package app.core;

import kotlin.jvm.internal.AdaptedFunctionReference;

import kotlin.jvm.functions.Function0;

import android.content.Context;
import android.view.View;

public final class DashboardTask extends AdaptedFunctionReference implements Function0 {
    /**
     * Picks both the signature given to the base class and the branch taken in invoke(); it never
     * changes after construction.
     */
    public final int mode;
    public final Credentials credentials;
    public final Context context;
    public final int index;
    public final DashboardFragment fragment;
    public final View view;

    public DashboardTask(int index, int mode, Credentials credentials, DashboardFragment fragment, Context context, View view) {
        // modes 2 to 5 reference the catalog refresh, all other modes the personal details
        super(0, AppUtils2.class, "current", (mode < 2 || mode > 5) ? "hydratePersonalDetails$current$100(Lcom/renmerix/mooda/tv/utils/CredentialStore$Credentials;Landroid/content/Context;ILcom/renmerix/mooda/tv/fragments/ModernDashboardFragment;Landroid/view/View;)Z" : "refreshDashboardCatalogs$current$122(Lcom/renmerix/mooda/tv/utils/CredentialStore$Credentials;Landroid/content/Context;ILcom/renmerix/mooda/tv/fragments/ModernDashboardFragment;Landroid/view/View;)Z", 0);
        this.mode = mode;
        this.credentials = credentials;
        this.context = context;
        this.index = index;
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public final Object invoke() {
        // Modes 0 and 1 go to isActiveLoad, and every other value goes to isCurrentScreen through
        // the default branch, so a mode such as 7 still runs.
        switch (this.mode) {
            case 0: {
                Context context = this.context;
                int index = this.index;
                // Returns the callee's result as the Object from invoke(), in the same argument
                // order as the isCurrentScreen calls.
                return DashboardFragment.isActiveLoad(this.credentials, context, index, this.fragment, this.view);
            }
            case 1: {
                Context context = this.context;
                int index = this.index;
                return DashboardFragment.isActiveLoad(this.credentials, context, index, this.fragment, this.view);
            }
            case 2: {
                Credentials credentials = this.credentials;
                Context context = this.context;
                int index = this.index;
                DashboardFragment fragment = this.fragment;
                return DashboardFragment.isCurrentScreen(credentials, context, index, fragment, this.view);
            }
            case 3: {
                Credentials credentials = this.credentials;
                Context context = this.context;
                int index = this.index;
                DashboardFragment fragment = this.fragment;
                return DashboardFragment.isCurrentScreen(credentials, context, index, fragment, this.view);
            }
            case 4: {
                Credentials credentials = this.credentials;
                Context context = this.context;
                int index = this.index;
                DashboardFragment fragment = this.fragment;
                return DashboardFragment.isCurrentScreen(credentials, context, index, fragment, this.view);
            }
            // Reached for mode 5 and any value outside 0 to 4, negatives included.
            default: {
                Credentials credentials = this.credentials;
                Context context = this.context;
                int index = this.index;
                DashboardFragment fragment = this.fragment;
                return DashboardFragment.isCurrentScreen(credentials, context, index, fragment, this.view);
            }
        }
    }
}
