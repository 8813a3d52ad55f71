/*
 * Connects MovieSearchActivity to its views. It finds the input, recycler, load view and back
 * button by id and stores the first three in the activity's fields. It forwards the input's
 * onTextChanged calls to onInputChanged and sends back-button clicks to back(). reset clears the
 * three fields but leaves both listeners attached to their views.
 */
package com.lanvavia.movienext.ui.movie;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanvavia.movienext.R;

public class MovieSearchActivity$$ViewInjector<T extends com.lanvavia.movienext.ui.movie.MovieSearchActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.input, "field 'inputView' and method 'onInputChanged'");
    target.inputView = finder.castView(view, R.id.input, "field 'inputView'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onInputChanged(s, start, before, count);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    });
    view = finder.findRequiredView(source, R.id.recycler, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recycler, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.loadview, "field 'loadView'");
    target.loadView = finder.castView(view, R.id.loadview, "field 'loadView'");
    view = finder.findRequiredView(source, R.id.back, "method 'back'");
    // DebouncingOnClickListener drops clicks that follow each other too quickly, so a fast double
    // tap on back reaches back() only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.back();
      }
    });
  }

  @Override public void reset(T target) {
    target.inputView = null;
    target.mRecyclerView = null;
    target.loadView = null;
  }
}
