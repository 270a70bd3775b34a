/*
 * Kotlin function object that takes one digit string. While the held PIN is shorter than four
 * characters, it appends the digit and passes the holder, views, dialog and key to
 * SettingsFragment.handlePinInput.
 */
package app.core;

import kotlin.Unit;
import android.app.Dialog;
import android.widget.TextView;

public final class ParentalPasswordDialog extends AdaptedFunctionReference implements ValueFunction {
   public final ValueHolder4 pinHolder;
   public final TextView firstView;
   public final TextView secondView;
   public final String pinKey;
   public final Dialog dialog;
   public final SettingsFragment settings;

   public ParentalPasswordDialog(
      ValueHolder4 pinHolder,
      SettingsFragment settings,
      Dialog dialog,
      TextView firstView,
      TextView secondView,
      String pinKey
   ) {
      // Arity 1 matches invoke's single argument; the remaining arguments describe the referenced
      // function for reflection and equality.
      super(
         1,
         AppUtils2.class,
         "addDigit",
         "showParentalPasswordDialog$addDigit(Lkotlin/jvm/internal/Ref$ObjectRef;Landroid/widget/TextView;Landroid/widget/TextView;Ljava/lang/String;Landroid/app/Dialog;Lcom/renmerix/mooda/tv/fragments/SettingsFragment;Ljava/lang/String;)V"
      );
      this.pinHolder = pinHolder;
      this.firstView = firstView;
      this.secondView = secondView;
      this.pinKey = pinKey;
      this.dialog = dialog;
      this.settings = settings;
   }

   @Override
   public final Object invoke(Object digitObject) {
      String digit = (String) digitObject;
      ValueHolder4 holder = pinHolder;
      // "123" plus "4" becomes "1234"; after that, further digits are ignored and handlePinInput
      // is not called.
      if (((String) holder.value).length() < 4) {
         holder.value = holder.value + digit;
         SettingsFragment.handlePinInput(holder, settings, dialog, firstView, secondView, pinKey);
      }

      return Unit.INSTANCE;
   }
}
