package com.lanvavia.movienext.ui.common;

import android.view.View;

import butterknife.ButterKnife;

import com.lanvavia.movienext.R;

/**
 * Binds the top bar and the WebView. Binding fails if either id is missing from activity_web.
 */
public class WebActivity$$ViewInjector<T extends WebActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each view is found and then cast. A view of the wrong type fails at the cast, with the field
    // name in the message.
    view = finder.findRequiredView(source, R.id.topbar, "field 'topBar'");
    target.topBar = finder.castView(view, R.id.topbar, "field 'topBar'");
    view = finder.findRequiredView(source, R.id.web, "field 'webView'");
    target.webView = finder.castView(view, R.id.web, "field 'webView'");
  }

  /**
   * Drops the views so the activity no longer holds them after unbinding.
   */
  @Override public void reset(T target) {
    target.topBar = null;
    target.webView = null;
  }
}
