/*
 * Shows a web page whose URL and title come from the intent "url" and "title" extras. init sets up
 * the WebView before loading: pages skip the cache, mixed content is blocked on newer APIs,
 * JavaScript is on, and pinch zoom works without buttons. A custom WebViewClient keeps link
 * navigation inside this view and cancels loading when the certificate fails. The URL loads only
 * after this setup, so the settings and client apply from the first page.
 */
package com.lordevia.technician.ui

import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.webkit.SslErrorHandler
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import butterknife.ButterKnife

import com.lordevia.technician.R
import com.lordevia.technician.app.BaseActivity

import kotterknife.bindView

/**
 * 经营图表
 */
class My_ChartsActivity : BaseActivity() {
    private lateinit var activity: AppCompatActivity

    //返回
    private val back: ImageView by bindView(R.id.back)

    //标题
    private val title: TextView by bindView(R.id.title)
    private val web: WebView by bindView(R.id.web)
   override fun onCreate(savedInstanceState: Bundle?) {
       super.onCreate(savedInstanceState)
       setContentView(R.layout.webview)
       ButterKnife.bind(this)
       activity=this
       init()
   }
    fun init(){
        back.setOnClickListener {
            finish()
        }
        title.text=intent.getStringExtra("title")
        // Each load goes to the network instead of the cache.
        web.settings.cacheMode = android.webkit.WebSettings.LOAD_NO_CACHE
        // mixedContentMode exists from API 21, but this check is strict, so only API 22 and above
        // set it.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            web.settings.mixedContentMode = android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW
        }
        web.settings.blockNetworkImage=false
        web.settings.javaScriptEnabled=true
        //支持缩放
        web.settings.setSupportZoom(true)
        //启用内置缩放装置
        web.settings.setBuiltInZoomControls(true)
        //不显示缩放按钮
        web.settings.setDisplayZoomControls(false)
        //允许JS弹窗
        web.settings.javaScriptCanOpenWindowsAutomatically = true
        web.webViewClient = object : WebViewClient() {
            /**
             * 设置跳转页面是否需要在自己的webview当中跳转打开
             */
            override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
                // With a null URL, returning false lets the WebView handle the load itself.
                if (url == null) return false
                web.loadUrl(url);//加载新的url
                return true;     //返回true，表示已自行处理该URL
            }

            override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
                // Cancelling stops the page whose certificate failed from loading.
                handler.cancel()
            }
        }
        web.loadUrl(intent.getStringExtra("url"))
    }
}
