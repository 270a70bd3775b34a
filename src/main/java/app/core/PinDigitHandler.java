/*
 * Collects a four-digit parental PIN one digit per call, keeping the entry in the shared pinHolder
 * and showing it masked in pinView. When the fourth digit arrives it either hands the PIN to the
 * fragment's new-PIN dialog or, when changing is set, compares it with expectedPin: a match is
 * saved to preferences, a mismatch shows an error and clears the entry.
 */
package app.core;

import kotlin.Unit;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.widget.TextView;
import android.widget.Toast;

import com.renmerix.mooda.tv.R;

public final class PinDigitHandler extends yp implements ValueFunction {
    public final boolean changing;
    public final Dialog dialog;
    public final TextView errorView;
    public final String expectedPin;
    public final SettingsFragment fragment;
    public final ValueHolder4 pinHolder;
    public final TextView pinView;

    public PinDigitHandler(ValueHolder4 pinHolder, TextView pinView, boolean changing, Dialog dialog, SettingsFragment fragment, String expectedPin, TextView errorView) {
        super(1, AppUtils2.class, "addDigit", "showPinEntryForChange$addDigit$66(Lkotlin/jvm/internal/Ref$ObjectRef;Landroid/widget/TextView;ZLandroid/app/Dialog;Lcom/renmerix/mooda/tv/fragments/SettingsFragment;Ljava/lang/String;Landroid/widget/TextView;Ljava/lang/String;)V");
        this.pinHolder = pinHolder;
        this.pinView = pinView;
        this.changing = changing;
        this.dialog = dialog;
        this.fragment = fragment;
        this.expectedPin = expectedPin;
        this.errorView = errorView;
    }

    @Override
    public final Object invoke(Object obj) {
        String digit = (String) obj;
        ValueHolder4 temp = this.pinHolder;
        // Presses after four characters are held do nothing.
        if (((String) temp.value).length() < 4) {
            String currentPin = temp.value + digit;
            temp.value = currentPin;
            TextView textView = this.pinView;
            // One bullet per held character, so three digits show as three bullets.
            String masked = StringUtils3.repeat(((String) temp.value).length(), "•");
            textView.setText(masked);
            if (((String) temp.value).length() == 4) {
                if (!this.changing) {
                    this.dialog.dismiss();
                    this.fragment.showNewPinDialog((String) temp.value, true);
                } else if (ObjectUtils.equal(temp.value, this.expectedPin)) {
                    SharedPreferences.Editor edit = this.fragment.requireContext().getSharedPreferences("MoodaMainPrefs", 0).edit();
                    edit.putString("parental_control_pin", (String) temp.value).apply();
                    this.dialog.dismiss();
                    Toast.makeText(this.fragment.requireContext(), this.fragment.getString(R.string.pin_changed), 0).show();
                } else {
                    TextView textView2 = this.errorView;
                    textView2.setText(this.fragment.getString(R.string.pin_mismatch));
                    textView2.setTextColor(this.fragment.getResources().getColor(android.R.color.holo_red_light, null));
                    textView2.setVisibility(0);
                    // Clearing both the held value and the display lets the PIN be typed again
                    // from the start in the same dialog.
                    temp.value = "";
                    this.pinView.setText("");
                }
            }
        }
        return Unit.INSTANCE;
    }
}
