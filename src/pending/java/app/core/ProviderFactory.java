package app.core;

import javax.inject.Provider;

import android.content.Context;

/**
 * Builds a new object on every get from a context source and two other sources chosen by kind.
 */
public final class ProviderFactory implements Provider {
    public final Provider contextSource;
    public final Provider firstSource;

    public final int kind;
    public final Provider secondSource;

    public ProviderFactory(CompatHolder compatHolder, int kind) {
        this.kind = kind;
        // Kind 1 wires name and count sources. Every other kind wires the two pool sources, which
        // get expects for kind 0.
        switch (kind) {
            case 1:
                TypedFactory nameSource = AccessibilityUtils.nameFactory;
                TypedFactory countSource = DialogHelpers.countFactory;
                this.contextSource = compatHolder;
                this.firstSource = nameSource;
                this.secondSource = countSource;
                break;
            default:
                TrailerConfigFactory firstPoolSource = AccessibilityUtils.primaryPoolFactory;
                TrailerConfigFactory secondPoolSource = DialogHelpers.secondaryPoolFactory;
                this.contextSource = compatHolder;
                this.firstSource = firstPoolSource;
                this.secondSource = secondPoolSource;
                break;
        }
    }

    @Override
    public final Object get() {
        // All three sources are resolved again on each call, so no instance is cached.
        switch (kind) {
            case 0:
                Context context = (Context) this.contextSource.get();
                ObjectPool pool1 = (ObjectPool) this.firstSource.get();
                ObjectPool pool2 = (ObjectPool) this.secondSource.get();
                return new ContextFactories(context, pool1, pool2);
            default:
                Context context1 = (Context) this.contextSource.get();
                String name = (String) this.firstSource.get();
                // The second source must yield an Integer; null fails on unboxing.
                int count = ((Integer) this.secondSource.get()).intValue();
                return new ContextIdFactory(context1, count, name);
        }
    }
}
