package app.core;

import android.app.Activity;
import android.os.Build;
import android.text.Selection;
import android.text.Spannable;
import android.view.DragEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Utilities for handling drag-and-drop events in text fields and views.
 */
public abstract class DragAndDropHelper
{
    /**
     * Inserts dropped clip data into the TextView at the pointer position through the
     * receive-content path. It always reports the drop as handled.
     */
    public static boolean dropTextView(DragEvent event, TextView textView, Activity activity)
    {
        // Request permission to read content from the source app
        activity.requestDragAndDropPermissions(event);

        // Determine where in the text view the content was dropped
        final int pos = textView.getOffsetForPosition(event.getX(), event.getY());

        // Insert the dropped content into the text view
        textView.beginBatchEdit();

        // The batch edit groups the cursor move and the insert into one change. The finally block
        // closes it even if the cast or the receive throws.
        try
        {
            // Requires the view's text to be Spannable.
            final Spannable text = (Spannable) textView.getText();
            // Moving the cursor to the drop offset makes the content land there rather than at the
            // previous cursor.
            Selection.setSelection(text, pos);

            ContentInfoBuilder content;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
            {
                // Uses the same clip and source value 3 as the compat branch, so both API levels
                // deliver equal content.
                content = new LoadState(event.getClipData(), 3);
            }
            else
            {
                // Android versions before 12 use the compat builder
                ContentInfoCompatBuilder builder = new ContentInfoCompatBuilder();
                content = builder;
                builder.clip = event.getClipData();
                builder.source = 3;
            }

            ViewCompat2.performReceiveContent(textView, content.build());

            return true;
        }
        finally
        {
            textView.endBatchEdit();
        }
    }


    /**
     * Same as dropTextView but without placing a cursor. The view's receiver decides where the
     * content goes.
     */
    public static boolean dropView(DragEvent event, View view, Activity activity)
    {
        // Request permission to read content from the source app
        activity.requestDragAndDropPermissions(event);

        ContentInfoBuilder content;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
        {
            content = new LoadState(event.getClipData(), 3);
        }
        else
        {
            // Android versions before 12 use the compat builder
            ContentInfoCompatBuilder builder = new ContentInfoCompatBuilder();
            content = builder;
            builder.clip = event.getClipData();
            builder.source = 3;
        }

        ViewCompat2.performReceiveContent(view, content.build());

        return true;
    }
}
