/*
 * Supplies asset-backed loaders for a registry and builds per-path asset sources, with the mode
 * fixed at construction.
 */
package app.core;

import android.content.res.AssetManager;

public final class AssetSourceFactory implements RouteResolver {
    public final AssetManager assets;
    public final int mode;

    public AssetSourceFactory(AssetManager assetManager, int i) {
        this.mode = i;
        this.assets = assetManager;
    }

    @Override
    public final ModelLoader resolve(LoaderRegistry registry) {
        // Every mode gives the same AssetPathLoader over the stored assets with this factory
        // attached; the registry argument is not read.
        switch (this.mode) {
            case 0:
                AssetManager assetManager = this.assets;
                return new AssetPathLoader(0, assetManager, this);
            default:
                AssetManager assetManager2 = this.assets;
                return new AssetPathLoader(0, assetManager2, this);
        }
    }

    public final ServiceCall createSource(String str, AssetManager assetManager) {
        // Uses the asset manager passed in, not the stored one; mode 0 gives loader flag 0 and any
        // other mode flag 1.
        switch (this.mode) {
            case 0:
                return new AssetSourceLoader(assetManager, str, 0);
            default:
                return new AssetSourceLoader(assetManager, str, 1);
        }
    }
}
