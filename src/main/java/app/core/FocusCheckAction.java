/*
 * A zero-argument Kotlin function that, when invoked, reads whether the holder's item view has
 * focus at that moment. It passes that reading, together with the selection flag, adapter,
 * position and earlier focus state captured at construction, to EpisodeAdapter.applyFocusState
 * with a final true. The check therefore reflects focus at the time of the call, not at the time
 * of creation.
 */
package app.core;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import android.view.View;

public final class FocusCheckAction extends Lambda implements Function0 {
    public final EpisodeAdapter.VH viewHolder;
    public final boolean selected;
    public final EpisodeAdapter listener;
    public final int position;
    public final boolean hadFocus;

    public FocusCheckAction(EpisodeAdapter.VH viewHolder, boolean selected, EpisodeAdapter listener, int position, boolean hadFocus) {
        // Arity 0 matches Function0, since invoke takes no arguments.
        super(0);
        this.viewHolder = viewHolder;
        this.selected = selected;
        this.listener = listener;
        this.position = position;
        this.hadFocus = hadFocus;
    }

    @Override
    public final Object invoke() {
        EpisodeAdapter.VH viewHolder = this.viewHolder;
        View itemView = viewHolder.itemView;
        boolean hasFocus = itemView.hasFocus();
        boolean hadFocus = this.hadFocus;
        boolean selected = this.selected;
        EpisodeAdapter listener = this.listener;
        EpisodeAdapter.applyFocusState(selected, listener, this.position, viewHolder, hadFocus, itemView, hasFocus, true);
        return Unit.INSTANCE;
    }
}
