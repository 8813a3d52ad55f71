package com.lanvavia.movienext.ui.common;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.InjectView;

import com.lanvavia.movienext.R;
import com.lanvavia.movienext.view.TopBar;

/**
 * Shows the web page given in the "url" extra under the title given in the "title" extra.
 */
public class WebActivity extends BaseActivity {
    @InjectView(R.id.topbar) TopBar topBar;
    @InjectView(R.id.web) WebView webView;

    private String title;
    private String url;

    @Override
    protected void init() {
        super.init();
        // Either extra may be absent, and then it reads as null.
        title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");
    }

    @Override
    protected int initPageLayoutID() {
        return R.layout.activity_web;
    }

    @Override
    protected void initPageView() {
        topBar.setTitle(title);
        // JavaScript stays on for every page this view loads, including links followed inside it.
        webView.getSettings().setJavaScriptEnabled(true);
        // Links the page opens stay in this WebView instead of leaving for a browser.
        webView.setWebViewClient(new WebViewClient());
    }

    @Override
    protected void initPageViewListener() {

    }

    @Override
    protected void process(Bundle savedInstanceState) {
        webView.loadUrl(url);
    }
}
