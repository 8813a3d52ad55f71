/*
 * Displays the app's terms page in a WebView, loaded from a bundled asset once the base activity
 * calls process.
 */
package com.lanvavia.movienext.ui.main;

import android.os.Bundle;
import android.webkit.WebView;

import butterknife.InjectView;

import com.lanvavia.movienext.R;
import com.lanvavia.movienext.ui.common.BaseActivity;
import com.lanvavia.movienext.view.TopBar;

public class TermsActivity extends BaseActivity {
    @InjectView(R.id.topbar) TopBar topBar;
    @InjectView(R.id.web) WebView webView;

    @Override
    protected int initPageLayoutID() {
        return R.layout.activity_terms;
    }

    @Override
    protected void initPageView() {

    }

    @Override
    protected void initPageViewListener() {

    }

    @Override
    protected void process(Bundle savedInstanceState) {
        webView.loadUrl("file:///android_asset/terms.html");
    }
}
