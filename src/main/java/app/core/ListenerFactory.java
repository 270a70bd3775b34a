package app.core;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * The film search results' way back to the keyboard (FilmPosterAdapter's clickHandler): BACK, UP
 * in the first row or LEFT on the first poster hand focus to the search keyboard. Kind 11 is the
 * one kind its caller builds.
 */
public final class ListenerFactory implements Function0 {
    public final ModernSearchFragment fragment;
    public final int kind;

    public ListenerFactory(ModernSearchFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        this.fragment.focusKeyboard();
        return Unit.INSTANCE;
    }
}
