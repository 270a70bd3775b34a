/*
 * Shows a bundled HTML VOD page from the app assets in a WebView with JavaScript, DOM storage and
 * file access enabled. Page events, console output and keys go to helper objects. If loading
 * throws, the error is logged and reported, and an inline placeholder page is shown instead.
 */
package app.core

import com.renmerix.mooda.tv.R

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.fragment.app.Fragment

class WebViewVodFragment : Fragment() {
    lateinit var webView: WebView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(LayoutIds2.fragment_webview_vod, container, false)
        // When the view is rebuilt, the field still holds the previous WebView, so it is destroyed
        // before being overwritten.
        if (::webView.isInitialized) webView.destroy()
        webView = view.findViewById<WebView>(R.id.webview_vod).also { webView ->
            webView.settings.apply {
                javaScriptEnabled = true
                domStorageEnabled = true
                allowFileAccess = true
                allowContentAccess = true
                // Lets page media start playing without a tap or key press.
                mediaPlaybackRequiresUserGesture = false
                setSupportZoom(false)
                builtInZoomControls = false
                displayZoomControls = false
            }
            webView.webViewClient = WebViewFragmentClient(this)
            webView.webChromeClient = ConsoleLogClient()
            webView.setOnKeyListener(KeyHandler2(this, 6))
            // Takes focus so key events reach the listener set just above.
            webView.requestFocus()
            try {
                webView.loadUrl("file:///android_asset/android_tv_interface.html")
            } catch (e: Exception) {
                Log.e("WebViewVodFragment", "Error loading VOD interface", e)
                // Sends the error text to the UI thread. When activity is null because the
                // fragment is detached, nothing is posted.
                activity?.runOnUiThread(DispatchRunnable(20, this, StringUtils.concat("VOD arayüz yüklenemedi: ", e.message)))
                webView.loadDataWithBaseURL("file:///android_asset/", "<!DOCTYPE html>\n<html>\n<head>\n    <meta charset=\"UTF-8\">\n    <title>VOD 2</title>\n    <style>\n        body { \n            background: #000; \n            color: #fff; \n            font-family: Arial, sans-serif;\n            display: flex;\n            align-items: center;\n            justify-content: center;\n            height: 100vh;\n            margin: 0;\n        }\n        .message {\n            text-align: center;\n            font-size: 24px;\n        }\n    </style>\n</head>\n<body>\n    <div class=\"message\">\n        <h1>[VOD] VOD 2</h1>\n        <p>WebView tabanlı VOD arayüzü yükleniyor...</p>\n        <p><small>moodav3mediathek klasöründen içerik alınacak</small></p>\n    </div>\n</body>\n</html>", "text/html", "UTF-8", null)
            }
        }
        return view
    }

    override fun onDestroy() {
        webView.destroy()
        super.onDestroy()
    }
}
