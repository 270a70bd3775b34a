/*
 * Stateless singleton whose matches check returns false for every object, next to a shared
 * PairingRestoreHelper created at class load.
 */
package app.core;

import com.bumptech.glide.request.transition.Transition;
public final class NeverMatch implements Transition {
    public static final NeverMatch INSTANCE = new NeverMatch();
    public static final PairingRestoreHelper helper = new PairingRestoreHelper(5);

    @Override
    public final boolean matches(Object obj, EmptyMarker coseHeader) {
        return false;
    }
}
