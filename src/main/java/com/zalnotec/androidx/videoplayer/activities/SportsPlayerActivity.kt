/*
 * Shows the sports guide web page under a header reduced to a back button and an empty title. The
 * WebView runs with JavaScript and DOM storage on and loads remoteConfig.sport_guide.
 * ProgressWebViewClient keeps link navigation inside the view and shows a progress bar until a
 * page finishes.
 */
package com.zalnotec.androidx.videoplayer.activities

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar

import com.zalnotec.androidx.videoplayer.base.BaseActivity
import com.zalnotec.androidx.videoplayer.views.PageHeaderView
import com.ultratvneo.purple.player.R

import unnamed.Analytics

class SportsPlayerActivity : BaseActivity() {
    private var webView: WebView? = null
    private var progressBar: ProgressBar? = null
    private var headerView: PageHeaderView? = null
    /**
     * Set from the "weburl" extra; stays "" when the extra is absent.
     */
    var url: String = ""
    private fun resetHeader() {
        headerView?.headerIcon?.visibility = View.GONE
        headerView?.headerActionIcon?.visibility = View.GONE
        headerView?.backButton?.visibility = View.VISIBLE
        headerView?.headerTitleContainer?.visibility = View.VISIBLE
        headerView?.menuButton?.visibility = View.GONE
        headerView?.titleView?.text = ""
        headerView?.subtitleView?.text = ""
        headerView?.subtitleView?.text = ""
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        super.setContentView(R.layout.activity_sports_player)
        Analytics.getInstance().logEvent("ACTIVITY ", "SportsPlayer")
        readUrlFromIntent()
        webView = findViewById(R.id.wv)
        headerView = findViewById(R.id.header_view)
        progressBar = findViewById(R.id.webProgress)
        resetHeader()
        // Inside this block the local url declared below shadows the field, so the page comes from
        // remote config whatever the intent carried.
        webView?.apply webView@{
            settings.javaScriptEnabled = true
            // The client is built before loadUrl, so its init makes the progress bar visible
            // before loading starts.
            webViewClient = ProgressWebViewClient(progressBar)
            settings.javaScriptCanOpenWindowsAutomatically = true
            settings.domStorageEnabled = true
            val url = remoteConfig.sport_guide
            loadUrl(url)
        }
    }

    private fun readUrlFromIntent() {
        val intent = intent
        if (intent != null) {
            if (intent.hasExtra("weburl")) {
                // When the extra exists but holds no string, getStringExtra gives null and
                // toString stores the text "null".
                url = intent.getStringExtra("weburl").toString()
            }
        }
    }

    class ProgressWebViewClient(private val progressBar: ProgressBar?) : WebViewClient() {
        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            // Runs after each finished page, but only init makes the bar visible, so after the
            // first page it stays hidden.
            progressBar?.visibility = View.GONE
        }

        @Deprecated("Use shouldOverrideUrlLoading(WebView, WebResourceRequest) instead.")
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            view.loadUrl(url)
            return true
        }

        init {
            progressBar?.visibility = View.VISIBLE
        }
    }

    companion object {
        const val TAG = "SportsPlayerActivity"
    }
}
