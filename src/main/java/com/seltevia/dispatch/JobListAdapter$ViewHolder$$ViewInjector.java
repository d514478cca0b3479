/*
 * Binds the eight views of a JobListAdapter.ViewHolder from a source looked up through the
 * ButterKnife Finder, and clears them again. Each field is found by resource id with
 * findRequiredView, then cast to the field's declared type; reset nulls the same eight fields so
 * the holder drops its view references.
 */
package com.seltevia.dispatch;

import android.view.View;

import butterknife.ButterKnife;

public class JobListAdapter$ViewHolder$$ViewInjector<T extends JobListAdapter.ViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // The quoted field name only describes the field in the error raised when the view is missing
    // or has the wrong type.
    view = finder.findRequiredView(source, R.id.list_item_job_name, "field 'nameView'");
    target.nameView = finder.castView(view, R.id.list_item_job_name, "field 'nameView'");
    view = finder.findRequiredView(source, R.id.list_item_job_address, "field 'addressView'");
    target.addressView = finder.castView(view, R.id.list_item_job_address, "field 'addressView'");
    view = finder.findRequiredView(source, R.id.list_item_job_timeinfo, "field 'timeView'");
    target.timeView = finder.castView(view, R.id.list_item_job_timeinfo, "field 'timeView'");
    view = finder.findRequiredView(source, R.id.list_item_job_icon, "field 'iconView'");
    target.iconView = finder.castView(view, R.id.list_item_job_icon, "field 'iconView'");
    view = finder.findRequiredView(source, R.id.label_container, "field 'labelContainer'");
    target.labelContainer = finder.castView(view, R.id.label_container, "field 'labelContainer'");
    view = finder.findRequiredView(source, R.id.label_1, "field 'label1'");
    target.label1 = finder.castView(view, R.id.label_1, "field 'label1'");
    view = finder.findRequiredView(source, R.id.label_2, "field 'label2'");
    target.label2 = finder.castView(view, R.id.label_2, "field 'label2'");
    view = finder.findRequiredView(source, R.id.label_3, "field 'label3'");
    target.label3 = finder.castView(view, R.id.label_3, "field 'label3'");
  }

  /**
   * Clears the same eight fields that inject assigns.
   */
  @Override public void reset(T target) {
    target.nameView = null;
    target.addressView = null;
    target.timeView = null;
    target.iconView = null;
    target.labelContainer = null;
    target.label1 = null;
    target.label2 = null;
    target.label3 = null;
  }
}
