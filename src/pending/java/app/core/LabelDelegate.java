/*
 * Accessibility delegate that marks a view as labelled by the edit text inside its host's input
 * layout. If that layout has no edit text yet, the node keeps no label.
 */
package app.core;

import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.EditText;

public final class LabelDelegate extends View.AccessibilityDelegate {
   public final TextFieldIndicator host;

   public LabelDelegate(TextFieldIndicator host) {
      this.host = host;
   }

   @Override
   public final void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
      super.onInitializeAccessibilityNodeInfo(host, info);
      EditText editText = this.host.inputLayout.getEditText();
      if (editText != null) {
         info.setLabeledBy(editText);
      }

   }
}
