/*
 * Subclass that adds nothing to BaseRegistration beyond forwarding the context and class tag.
 */
package app.core;

import android.content.Context;

public final class ReceiverRegistration extends BaseRegistration {

    public ReceiverRegistration(Context context, Class<?> tag) {
        super(context, tag);
    }

}
