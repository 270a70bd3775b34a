package app.core;

public final class FontLoader extends AppConfig {

    public static final FontLoader instance;

    static
    {
        instance = new FontLoader();
    }
}
