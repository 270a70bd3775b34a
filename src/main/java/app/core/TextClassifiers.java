/*
 * Gets the TextClassifier for a TextView from its context's TextClassificationManager, and falls
 * back to TextClassifier.NO_OP when getSystemService returns null.
 */
package app.core;

import android.view.textclassifier.TextClassificationManager;
import android.view.textclassifier.TextClassifier;
import android.widget.TextView;

public abstract class TextClassifiers {
    public static TextClassifier getTextClassifier(TextView view) {
        TextClassificationManager textClassificationManager = view.getContext().getSystemService(TextClassificationManager.class);
        return textClassificationManager != null ? textClassificationManager.getTextClassifier() : TextClassifier.NO_OP;
    }
}
