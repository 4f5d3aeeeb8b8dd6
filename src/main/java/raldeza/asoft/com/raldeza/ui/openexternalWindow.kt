package raldeza.asoft.com.raldeza.ui

import android.content.Context
import android.webkit.WebViewClient
import androidx.appcompat.app.AlertDialog
import raldeza.asoft.com.raldeza.util.LollipopFixedWebView

/**
 * Opens the link of an external feed in a popup with a web view, which follows the page's own
 * links inside it. "Close" dismisses it.
 */
class openexternalWindow(context: Context?, url: String?) {

    init {
        if (context != null) {
            val webView = LollipopFixedWebView(context)
            webView.settings.javaScriptEnabled = true
            webView.webViewClient = WebViewClient()
            webView.loadUrl(url ?: "")
            AlertDialog.Builder(context)
                .setView(webView)
                .setPositiveButton("Close") { dialog, _ -> dialog.dismiss() }
                .show()
        }
    }
}
