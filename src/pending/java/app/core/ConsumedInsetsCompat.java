package app.core;

import android.view.View;
import android.view.WindowInsets;

public final class ConsumedInsetsCompat extends PlatformInsetsImpl {
    public static final WindowInsetsCompat CONSUMED = WindowInsetsCompat.ag(null, WindowInsets.CONSUMED);

    public ConsumedInsetsCompat(WindowInsetsCompat windowInsetsCompat, WindowInsets windowInsets) {
        super(windowInsetsCompat, windowInsets);
    }

    @Override
    public void attachView(View view) {
    }

    @Override
    public EdgeInsets getInsets(int type) {
        // Converts the type to its platform form, then wraps the platform Insets result.
        return EdgeInsets.fromInsets(this.platformInsets.getInsets(InsetsTypes.toPlatformType(type)));
    }
}
