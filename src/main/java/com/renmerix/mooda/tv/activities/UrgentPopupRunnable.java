/*
 * Runs on a posted thread to show one urgent message as a popup on the main activity. It passes a
 * layout provider plus close, messages and dismiss handlers, each given the activity and, apart
 * from the layout provider, the message. Success or failure is written to the debug log.
 */
package com.renmerix.mooda.tv.activities;

import app.core.MessageRequest;
import app.core.UiUtils;

public final class UrgentPopupRunnable implements Runnable {
   public final MainActivity activity;
   public final MessageRequest urgentMessage;

   public UrgentPopupRunnable(MainActivity activity, MessageRequest urgentMessage) {
      this.activity = activity;
      this.urgentMessage = urgentMessage;
   }

   @Override
   public final void run() {
      MainActivity activity = this.activity;
      MessageRequest urgentMessage = this.urgentMessage;

      // Any exception from building or showing the popup is caught and logged, so run itself does
      // not throw.
      try {
         UiUtils.showMessagePopup(activity, urgentMessage,
               new UrgentPopupPhoneLayoutProvider(activity),
               new UrgentPopupCloseHandler(activity, urgentMessage),
               new UrgentPopupMessagesHandler(activity, urgentMessage),
               new UrgentPopupDismissHandler(activity, urgentMessage));
         // This line is reached only when showMessagePopup returns normally.
         MainActivity.debugLog("\u00f0\u0178\u0161\u00a8 Urgent message popup shown: " + urgentMessage.id);
      } catch (Exception e) {
         String message = "\u00e2\u009d\u0152 Error showing urgent popup: " + e.getMessage();
         MainActivity.debugLog(message);
      }

   }
}
