/*
 * Shows a web page inside the app under a title bar, taking the title and address from the intent
 * extras "title" and "url". onCreate inflates the layout, binds the views, then calls init, which
 * wires the back button, configures the WebView and loads the page. The views are bound lazily, so
 * they must not be read before setContentView runs.
 */
package com.lordevia.technician.ui

import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.webkit.SslErrorHandler
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import butterknife.ButterKnife

import com.lordevia.technician.R
import com.lordevia.technician.app.BaseActivity

import kotterknife.bindView

class WebviewActivity: BaseActivity() {
    private var activity: AppCompatActivity? = null
    private val back: ImageView by bindView(R.id.back)
    private val titleView: TextView by bindView(R.id.title)
    private val web: WebView by bindView(R.id.web)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.webview)
        ButterKnife.bind(this)
        activity = this
        init()
    }

    fun init(){
        back.setOnClickListener {
            finish()
        }
        titleView.text = intent.getStringExtra("title")

        // Every load is fetched from the network instead of the WebView cache.
        web.settings.cacheMode = WebSettings.LOAD_NO_CACHE
        // Runs only on API levels above LOLLIPOP (21).
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            web.settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        }
        web.settings.blockNetworkImage = false
        web.settings.javaScriptEnabled = true
        web.settings.setSupportZoom(true)
        web.settings.builtInZoomControls = true
        web.settings.displayZoomControls = false
        web.settings.javaScriptCanOpenWindowsAutomatically = true
        web.webViewClient = object : WebViewClient() {
            // Clicked links load in this same WebView, and returning true stops the system from
            // handling them itself. A null url returns false, leaving the load to the WebView.
            override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
                if (url == null) return false
                web.loadUrl(url)
                return true
            }

            // Cancelling stops any page with a certificate error from loading.
            override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
                // Refuse pages whose certificate cannot be verified
                handler.cancel()

            }
        }
        web.loadUrl(intent.getStringExtra("url"))

    }
}
