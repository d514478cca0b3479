/*
 * Assigns SummaryView's three package-visible view fields from views looked up by id in the given
 * source, and nulls them again on reset.
 */
package com.sylarel.dispatch.views;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.seltevia.dispatch.R;

// Generated code from Butter Knife. Do not modify!
public class SummaryView$$ViewInjector<T extends com.sylarel.dispatch.views.SummaryView> implements ButterKnife.Injector<T> {
  /**
   * findRequiredView fails when an id is absent, and the description string names the field in
   * that failure. Note that R.id.date fills the field named dates.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.label_container, "field 'labelContainer'");
    target.labelContainer = finder.castView(view, R.id.label_container, "field 'labelContainer'");
    view = finder.findRequiredView(source, R.id.labels, "field 'labels'");
    target.labels = finder.castView(view, R.id.labels, "field 'labels'");
    view = finder.findRequiredView(source, R.id.date, "field 'dates'");
    target.dates = finder.castView(view, R.id.date, "field 'dates'");
  }

  /**
   * Drops the references so the target no longer holds the views.
   */
  @Override public void reset(T target) {
    target.labelContainer = null;
    target.labels = null;
    target.dates = null;
  }
}
