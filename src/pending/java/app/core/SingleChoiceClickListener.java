/*
 * Forwards a row click in a dialog list to params.itemClickListener with the dialog and position,
 * then dismisses the dialog only when dismissOnItemClick is false.
 */
package app.core;

import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

 public final class SingleChoiceClickListener implements AdapterView.OnItemClickListener {
     public final AlertParams params;
     public final DialogHolder dialog;

     public SingleChoiceClickListener(AlertParams params, DialogHolder dialog) {
         this.params = params;
         this.dialog = dialog;
     }

     @Override
     public final void onItemClick(AdapterView parent, View view, int position, long id) {
         // The listener runs before any dismissal, so it still sees an open dialog.
         this.params.itemClickListener.onClick(this.dialog.dialogInterface, position);
         if (this.params.dismissOnItemClick) {
             return;
         }
         this.dialog.dialogInterface.dismiss();
     }
 }
