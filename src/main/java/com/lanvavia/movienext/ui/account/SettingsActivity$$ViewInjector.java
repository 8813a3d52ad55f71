/*
 * Binds SettingsActivity's views. It looks up the top bar into mTopBar and wires six clickable
 * views to the matching activity methods through debouncing listeners. inject must run once the
 * layout is in place, because every lookup is required and ButterKnife raises an error when an id
 * is absent. reset clears only the field reference.
 */
package com.lanvavia.movienext.ui.account;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanvavia.movienext.R;

/**
 * Field and method binding for {@link SettingsActivity}, generated
 * by ButterKnife.  Do not modify.
 */
public class SettingsActivity$$ViewInjector<T extends SettingsActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup. The quoted string names the field or method in the
    // error raised when that view is missing.
    View view;
    view = finder.findRequiredView(source, R.id.topbar, "field 'mTopBar'");
    target.mTopBar = finder.castView(view, R.id.topbar, "field 'mTopBar'");
    view = finder.findRequiredView(source, R.id.share, "method 'share'");
    // A debouncing listener ignores rapid repeat taps, so a double tap does not start the same
    // action twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.share();
      }
    });
    view = finder.findRequiredView(source, R.id.cache, "method 'cache'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.cache();
      }
    });
    view = finder.findRequiredView(source, R.id.feedback, "method 'feedback'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.feedback();
      }
    });
    view = finder.findRequiredView(source, R.id.thanks, "method 'thanks'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.thanks();
      }
    });
    view = finder.findRequiredView(source, R.id.update, "method 'update'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.update();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_logout, "method 'logout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.logout();
      }
    });
  }

  /**
   * Only the field binding is undone here; the click listeners stay attached to their views.
   */
  @Override public void reset(T target) {
    target.mTopBar = null;
  }
}
