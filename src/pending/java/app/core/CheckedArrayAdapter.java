/*
 * Adapter for a multi-choice dialog list that restores each row's check mark from
 * params.checkedItems as the row is built.
 */
package app.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.appcompat.app.AlertController$RecycleListView;

 public final class CheckedArrayAdapter extends ArrayAdapter {
     public final AlertParams params;
     public final AlertController$RecycleListView listView;

     public CheckedArrayAdapter(AlertParams params, Context context, int resId, CharSequence[] objects, AlertController$RecycleListView listView) {
         // Each item's text goes into android.R.id.text1 inside the resId layout.
         super(context, resId, android.R.id.text1, objects);
         this.params = params;
         this.listView = listView;
     }

     @Override // android.widget.ArrayAdapter, android.widget.Adapter
     public final View getView(int position, View convertView, ViewGroup parent) {
         View view = super.getView(position, convertView, parent);
         boolean[] checkedItems = this.params.checkedItems;
         // This only ever sets rows to checked; rows that are false in the array keep whatever
         // state the list view has. checkedItems must have an entry for every position.
         if (checkedItems != null && checkedItems[position]) {
             this.listView.setItemChecked(position, true);
         }
         return view;
     }
 }
