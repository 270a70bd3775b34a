/*
 * Watches page loads in the WebView held by a WebViewVodFragment. When a page finishes, it runs a
 * script that checks for window.xtreamApp and, if present, focuses the first matching element
 * after a delay. Load errors are logged, and a message built from the error description is posted
 * to the fragment on its activity's UI thread.
 */
package app.core;

import android.app.Activity;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class WebViewFragmentClient extends WebViewClient {
    public final WebViewVodFragment fragment;

    public WebViewFragmentClient(WebViewVodFragment webViewVodFragment) {
        this.fragment = webViewVodFragment;
    }

    @Override
    public void onPageFinished(WebView webView, String str) {
        super.onPageFinished(webView, str);
        WebView webView2 = this.fragment.webView;
        if (webView2 == null) {
            webView2 = null;
        }
        // The script runs with no result callback. Focus moves 500 ms after load, and when the app
        // object is missing the script only logs again after 1000 ms, without refocusing.
        webView2.evaluateJavascript("// Ensure keyboard events are handled properly\nif (window.xtreamApp) {\n    console.log('[OK] Xtream TV App ready for Android TV navigation');\n    \n    // Focus the first focusable element\n    setTimeout(() => {\n        const firstFocusable = document.querySelector('.focused, .btn-play, .content-card');\n        if (firstFocusable) {\n            firstFocusable.focus();\n        }\n    }, 500);\n} else {\n    console.log('[WARN]\u008f Xtream TV App not yet loaded, retrying...');\n    setTimeout(() => {\n        if (window.xtreamApp) {\n            console.log('[OK] Xtream TV App now ready');\n        }\n    }, 1000);\n}",
                null);
    }

    @Override
    public void onReceivedError(WebView webView, int i, String str, String str2) {
        Log.e("WebViewVodFragment", "WebView error: " + str);
        String message = "WebView yükleme hatası: " + str;
        WebViewVodFragment webViewVodFragment = this.fragment;
        Activity activity = webViewVodFragment.getActivity();
        // A detached fragment has no activity, so the message is dropped.
        if (activity != null) {
            activity.runOnUiThread(new DispatchRunnable(20, webViewVodFragment, message));
        }
    }
}
