/*
 * Base for end-icon behaviors of a text input layout. Every hook has a neutral default: null
 * listeners, zero resource ids, false flags and empty callbacks. A subclass overrides only what it
 * needs, and refreshEndIcon hands control back to the host to redraw the icon.
 */
package app.core;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.core.view.accessibility.AccessibilityManagerCompat;
import android.content.Context;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.EditText;

import com.google.android.material.internal.CheckableImageButton;
import com.google.android.material.textfield.TextInputLayout;

public abstract class EndIconDelegate extends Object {
   public final Context context;
   public final CheckableImageButton endIcon;
   public final TextInputLayout inputLayout;
   public final EndIconLayout host;

   /**
    * host must be non-null because its layout, context and icon button are read once here. Later
    * reassignment of those host fields is not seen by the delegate.
    */
   public EndIconDelegate(EndIconLayout host) {
      super();
      this.inputLayout = host.textInputLayout;
      this.host = host;
      this.context = host.getContext();
      this.endIcon = host.endIconView;
   }

   public AccessibilityManagerCompat.TouchExplorationStateChangeListener getAccessibilityInfo() {
      return null;
   }

   public View.OnClickListener getClickListener() {
      return null;
   }

   public View.OnFocusChangeListener getEditFocusChangeListener() {
      return null;
   }

   /**
    * Zero is not a valid Android resource id, so it marks that no hint is supplied.
    */
   public int getHintResId() {
      return 0;
   }

   public int getIconResId() {
      return 0;
   }

   public View.OnFocusChangeListener getFocusChangeListener() {
      return null;
   }

   public boolean isAutoCompleteEnabled() {
      return false;
   }

   public boolean isCheckable() {
      return false;
   }

   public boolean isPasswordDelegate() {
      // True only for ExposedDropdownMenuDelegate instances and their subclasses.
      return this instanceof ExposedDropdownMenuDelegate;
   }

   /**
    * Every mode is accepted unless a subclass narrows it.
    */
   public boolean isValidMode(int i) {
      return true;
   }

   public void onAccessibilityEvent(AccessibilityEvent accessibilityEvent) {
   }

   public void onConfigChanged() {
   }

   public void onEditTextChanged() {
   }

   public void onEditTextFocus(boolean z) {
   }

   public void onInstall() {
   }

   public void onTextInputAttach(AccessibilityNodeInfoCompat info) {
   }

   public void onUninstall() {
   }

   public final void refreshEndIcon() {
      // The meaning of the false flag is decided by the host's refreshIconState.
      this.host.refreshIconState(false);
   }

   public void setEditText(EditText editText) {
   }
}
