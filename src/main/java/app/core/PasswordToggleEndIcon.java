/*
 * Supplies the password-toggle end icon for an EndIconLayout. It holds the bound EditText, reports
 * resource ids and a click listener to the base delegate, and applies PasswordTransformationMethod
 * so the text is masked. setEditText and onUninstall both end with refreshEndIcon, so the icon
 * state follows the current field.
 */
package app.core;

import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.R;

public final class PasswordToggleEndIcon extends EndIconDelegate {
    public EditText editText;
    public int iconResId;
    public final ActionClickListener clickListener = new ActionClickListener(this, 7);

    public PasswordToggleEndIcon(EndIconLayout container, int i) {
        super(container);
        // Falls back to the Material eye drawable when the constructor is given 0.
        this.iconResId = R.drawable.design_password_eye;
        if (i != 0) {
            this.iconResId = i;
        }
    }

    @Override
    public final View.OnClickListener getClickListener() {
        return this.clickListener;
    }

    @Override
    public final int getHintResId() {
        return this.iconResId;
    }

    @Override
    public final int getIconResId() {
        return R.string.password_toggle_content_description;
    }

    @Override
    public final boolean isCheckable() {
        TextView editText = this.editText;
        // Returns true whenever the text is not masked, including when no EditText is bound yet.
        return !(editText != null && editText.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    @Override
    public final boolean isPasswordDelegate() {
        return true;
    }

    @Override
    public final void onConfigChanged() {
        TextView editText = this.editText;
        if (editText != null) {
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

    @Override
    public final void onEditTextChanged() {
        TextView editText = this.editText;
        // Input types are matched exactly against four values, so a type that combines one of them
        // with other flags is left unmasked.
        if (editText != null && (editText.getInputType() == 16 || editText.getInputType() == 128 || editText.getInputType() == 144 || editText.getInputType() == 224)) {
            this.editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

    @Override
    public final void onUninstall() {
        refreshEndIcon();
    }

    @Override
    public final void setEditText(EditText editText) {
        this.editText = editText;
        refreshEndIcon();
    }
}
