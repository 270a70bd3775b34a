/*
 * Exposes one shared instance whose getMap returns the inherited backing map itself, not a copy.
 */
package app.core;

import java.util.Map;

public final class SharedMapHolder extends ImmutableMultimapBase {
    
    public final static SharedMapHolder instance = new SharedMapHolder();
    
    @Override
    public final Map getMap() {
        return backingMap;
    }
}
