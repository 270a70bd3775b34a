package app.core;

/**
 * One file of a theme pack, as its manifest lists it: the download path, the SHA-256 of its
 * content, its size in bytes and its pixel size.
 */
public final class ThemeAsset {
    public final String path;
    public final String sha256;
    public final long bytes;
    public final int width;
    public final int height;

    public ThemeAsset(String path, String sha256, long bytes, int width, int height) {
        this.path = path;
        this.sha256 = sha256;
        this.bytes = bytes;
        this.width = width;
        this.height = height;
    }
}
