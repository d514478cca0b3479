/*
 * Binds TabbedActivity's timesheetView to tab_content_timesheetView when ButterKnife.inject runs,
 * and sets it back to null in reset.
 */
package com.seltevia.dispatch;

import android.view.View;

import butterknife.ButterKnife;

public class TabbedActivity$$ViewInjector<T extends com.seltevia.dispatch.TabbedActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Injection fails with a message naming 'timesheetView' if the layout lacks this id.
    view = finder.findRequiredView(source, R.id.tab_content_timesheetView, "field 'timesheetView'");
    target.timesheetView = finder.castView(view, R.id.tab_content_timesheetView, "field 'timesheetView'");
  }

  @Override public void reset(T target) {
    target.timesheetView = null;
  }
}
