/*
 * Wires SplashActivity's views for ButterKnife: two login buttons, the terms frame, checkbox and
 * terms text. The login buttons call loginSina and loginWeChat, and the terms text calls
 * startTerms. All handlers go through DebouncingOnClickListener, which drops rapid repeated
 * clicks. reset nulls all five fields.
 */
package com.lanvavia.movienext.ui.main;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanvavia.movienext.R;

public class SplashActivity$$ViewInjector<T extends SplashActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if the id is missing; its description text names both the field and
    // the method bound to that view.
    view = finder.findRequiredView(source, R.id.btn_sina, "field 'sinaButton' and method 'loginSina'");
    target.sinaButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.loginSina();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_wechat, "field 'wechatButton' and method 'loginWeChat'");
    target.wechatButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.loginWeChat();
      }
    });
    // termsFrame has no click handler; only the terms text inside it opens the terms screen.
    view = finder.findRequiredView(source, R.id.terms_frame, "field 'termsFrame'");
    target.termsFrame = view;
    view = finder.findRequiredView(source, R.id.terms_check, "field 'termsCheckBox'");
    // castView checks that the found view fits the field's CheckBox type and fails with the given
    // description if it does not.
    target.termsCheckBox = finder.castView(view, R.id.terms_check, "field 'termsCheckBox'");
    view = finder.findRequiredView(source, R.id.terms_text, "field 'termsTextView' and method 'startTerms'");
    target.termsTextView = finder.castView(view, R.id.terms_text, "field 'termsTextView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.startTerms();
      }
    });
  }

  /**
   * Clearing the fields drops the view references so a reset target no longer holds the old
   * layout.
   */
  @Override public void reset(T target) {
    target.sinaButton = null;
    target.wechatButton = null;
    target.termsFrame = null;
    target.termsCheckBox = null;
    target.termsTextView = null;
  }
}
