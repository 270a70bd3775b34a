/*
 * WebChromeClient whose console handler always returns true, so each WebView console message
 * counts as handled.
 */
package app.core;

import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

public final class ConsoleLogClient extends WebChromeClient {
    @Override
    public final boolean onConsoleMessage(ConsoleMessage cm) {
        if (cm != null) {
            cm.message();
        }
        return true;
    }
}
