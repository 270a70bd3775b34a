/*
 * Key handler for a GlossyLiveQuickMenu dialog. All Back (4) events are consumed, and the menu is
 * dismissed on release unless the press was cancelled. DPAD_CENTER (23) and ENTER (66) are
 * consumed only when their down time equals the one given at construction, so they belong to that
 * same press. Every other key returns false.
 */
package app.core;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.renmerix.mooda.tv.activities.GlossyLiveQuickMenu;

public final class QuickMenuKeyListener implements DialogInterface.OnKeyListener {

   public final long downTime;
   public final GlossyLiveQuickMenu menu;

   public QuickMenuKeyListener(GlossyLiveQuickMenu menu, long downTime) {
      this.menu = menu;
      this.downTime = downTime;
   }

   @Override
   public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
      int action = event.getAction();
      int none = GlossyLiveQuickMenu.NONE;
      boolean handled = true;
      if(keyCode == 4) {
         if(action == 1 && !event.isCanceled()) {
            this.menu.dismiss();
         }
      } else if(!((keyCode == 23 || keyCode == 66) && event.getDownTime() == this.downTime)) {
         handled = false;
      }

      return handled;
   }
}
