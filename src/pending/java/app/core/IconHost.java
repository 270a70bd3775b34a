/*
 * Extends LifecycleCallbacks2 with setters for start, end and error icon drawables, a readable end
 * icon delegate, adding and removing EditText listeners, and an icon state paired with a Glide
 * Transition.
 */
package app.core;

import com.bumptech.glide.request.transition.Transition;

import android.graphics.drawable.Drawable;

public interface IconHost extends LifecycleCallbacks2 {
    void setErrorIconDrawable(Drawable drawable);

    void setEndIconDrawable(Drawable drawable);

    void setEndIconDelegate(EndIconDelegate delegate);

    EndIconDelegate getEndIconDelegate();

    void setStartIconDrawable(Drawable drawable);

    void addEditTextListener(EditTextListener listener);

    void setIconState(Object obj, Transition loadCallback);

    void removeEditTextListener(EditTextListener listener);
}
