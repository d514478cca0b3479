/*
 * Finds the job_list view through the finder, failing with the listView field name if it is
 * absent, casts it into the target's listView field; reset clears that field.
 */
package com.seltevia.dispatch;

import android.view.View;

import butterknife.ButterKnife;

public class JobsListActivity$$ViewInjector<T extends com.seltevia.dispatch.JobsListActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.job_list, "field 'listView'");
    target.listView = finder.castView(view, R.id.job_list, "field 'listView'");
  }

  @Override public void reset(T target) {
    target.listView = null;
  }
}
