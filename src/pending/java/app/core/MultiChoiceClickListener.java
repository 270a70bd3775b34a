/*
 * Handles a row click in a multi-choice dialog list. The list view has already toggled the row, so
 * its checked state is copied into params.checkedItems and then reported to
 * params.checkboxListener along with the dialog and position.
 */
package app.core;

import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.AlertController$RecycleListView;

 public final class MultiChoiceClickListener implements AdapterView.OnItemClickListener {
     public final AlertParams params;
     public final AlertController$RecycleListView listView;
     public final DialogHolder dialog;

     public MultiChoiceClickListener(AlertParams params, AlertController$RecycleListView listView, DialogHolder dialog) {
         this.params = params;
         this.listView = listView;
         this.dialog = dialog;
     }

     @Override
     public final void onItemClick(AdapterView parent, View view, int position, long id) {
         AlertParams params = this.params;
         boolean[] checkedItems = params.checkedItems;
         if (checkedItems != null) {
             checkedItems[position] = this.listView.isItemChecked(position);
         }
         // checkboxListener must be non-null here.
         params.checkboxListener.onClick(this.dialog.dialogInterface, position, this.listView.isItemChecked(position));
     }
 }
