/*
 * Chooses the completion adapter from the stored type: 0 yields an ArrayKey, any other value a
 * DefaultCompletionCallback, each given this factory.
 */
package app.core;

public final class TypeSwitchFactory extends CallbackFactoryBase {
    public final int type;

    public TypeSwitchFactory(int type) {
        this.type = type;
    }

    public final CompletionCallback2 createAdapter() {
        int i = this.type;
        if (i == 0) {
            return new ArrayKey(this);
        } else {
            return new DefaultCompletionCallback(this);
        }
    }
}
