/*
 * Screen holding one WebView, which loads the page named by the intent's "url" extra after passing
 * it through BackendHosts.resolve.
 */
package com.normevik.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import com.normevik.R
import com.normevik.remote.BackendHosts

/**
 * Shows the web page of its "url" extra.
 */
class WebViewActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_view)
        // Without the extra nothing is loaded and the view stays blank.
        intent.getStringExtra("url")?.let { findViewById<WebView>(R.id.web_view).loadUrl(BackendHosts.resolve(it)) }
    }

    companion object {
        /**
         * getIntent sets no "url" extra, so callers must add one before starting the screen.
         */
        fun getIntent(context: Context) = Intent(context, WebViewActivity::class.java)
    }
}
