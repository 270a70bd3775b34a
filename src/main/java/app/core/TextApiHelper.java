/*
 * Static pass-throughs to Android text APIs. They read ICU digit strings and a TextView's text
 * metrics params, set the first-baseline-to-top height, and widen a PrecomputedText to
 * CharSequence.
 */
package app.core;

import android.icu.text.DecimalFormatSymbols;
import android.text.PrecomputedText;
import android.widget.TextView;

public abstract class TextApiHelper {
  public static String[] digitStrings(DecimalFormatSymbols symbols) {
    return symbols.getDigitStrings();
  }

  public static PrecomputedText.Params textMetricsParams(TextView textView) {
    return textView.getTextMetricsParams();
  }

  public static void setFirstBaselineHeight(TextView textView, int height) {
    textView.setFirstBaselineToTopHeight(height);
  }

  /**
   * PrecomputedText implements Spannable, so no conversion is needed.
   */
  public static CharSequence asCharSequence(PrecomputedText text) {
    return text;
  }

}
