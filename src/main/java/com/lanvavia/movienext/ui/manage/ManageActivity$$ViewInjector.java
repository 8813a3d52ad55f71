/*
 * Binds the manage screen's layout to its activity. Each of seven ids is looked up as a required
 * view and given a debounced click listener that calls the matching activity method, so quick
 * repeat taps do not fire a handler twice. Only the test view is also stored in a field. reset
 * clears that one field because it is the only reference to a view that inject leaves on the
 * target.
 */
package com.lanvavia.movienext.ui.manage;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanvavia.movienext.R;

public class ManageActivity$$ViewInjector<T extends com.lanvavia.movienext.ui.manage.ManageActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string goes into the error raised when the id is missing from the layout, so
    // a removed or renamed id fails at inject time rather than later.
    view = finder.findRequiredView(source, R.id.test, "field 'testButton' and method 'test'");
    target.testButton = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.test();
        }
      });
    // From here on the local view is only reused. These ids bind click methods alone, so no field
    // receives them.
    view = finder.findRequiredView(source, R.id.userlist, "method 'userList'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.userList();
        }
      });
    view = finder.findRequiredView(source, R.id.discover, "method 'discover'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.discover();
        }
      });
    view = finder.findRequiredView(source, R.id.share, "method 'share'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.share();
        }
      });
    view = finder.findRequiredView(source, R.id.tag, "method 'taglist'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.taglist();
        }
      });
    view = finder.findRequiredView(source, R.id.tag_hot, "method 'tagHot'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.tagHot();
        }
      });
    view = finder.findRequiredView(source, R.id.tag_recently, "method 'tagRecently'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.tagRecently();
        }
      });
  }

  /**
   * Only testButton is nulled because no other field was assigned in inject.
   */
  @Override public void reset(T target) {
    target.testButton = null;
  }
}
