/*
 * Connects JobDetailsActivity to its layout. inject looks up each required view by id, casts it
 * into the matching field of the target, and attaches click listeners that call the target's
 * button methods. reset clears the view fields again. inject must run after the target's content
 * view is set, because every lookup is required and fails when its id is absent.
 */
package com.seltevia.dispatch;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

/**
 * The type parameter T lets the same injector fill JobDetailsActivity or any subclass of it.
 * Fields are assigned directly, so none of them may be private.
 */
public class JobDetailsActivity$$ViewInjector<T extends com.seltevia.dispatch.JobDetailsActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // The quoted description is used only in the error raised when the view is missing or has the
    // wrong type.
    view = finder.findRequiredView(source, R.id.jobNameTextView, "field 'jobNameTextView'");
    target.jobNameTextView = finder.castView(view, R.id.jobNameTextView, "field 'jobNameTextView'");
    view = finder.findRequiredView(source, R.id.jobDescriptionTextView, "field 'jobDescriptionTextView'");
    target.jobDescriptionTextView = finder.castView(view, R.id.jobDescriptionTextView, "field 'jobDescriptionTextView'");
    view = finder.findRequiredView(source, R.id.changeStateText, "field 'changeStateTextView'");
    target.changeStateTextView = finder.castView(view, R.id.changeStateText, "field 'changeStateTextView'");
    view = finder.findRequiredView(source, R.id.data_container, "field 'container'");
    target.container = finder.castView(view, R.id.data_container, "field 'container'");
    view = finder.findRequiredView(source, R.id.tabs, "field 'tabs'");
    target.tabs = finder.castView(view, R.id.tabs, "field 'tabs'");
    view = finder.findRequiredView(source, R.id.data, "field 'data'");
    target.data = finder.castView(view, R.id.data, "field 'data'");
    view = finder.findRequiredView(source, R.id.progress_indicator, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progress_indicator, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.error_view, "field 'errorView'");
    target.errorView = finder.castView(view, R.id.error_view, "field 'errorView'");
    view = finder.findRequiredView(source, R.id.job_details_timesheetView, "field 'timesheetView'");
    target.timesheetView = finder.castView(view, R.id.job_details_timesheetView, "field 'timesheetView'");
    view = finder.findRequiredView(source, R.id.buttonChangeState, "method 'toggleJobState'");
    // DebouncingOnClickListener ignores a repeat click that arrives before the previous one has
    // been handled, so a quick double tap does not call toggleJobState twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.toggleJobState();
        }
      });
    view = finder.findRequiredView(source, R.id.buttonNavigate, "method 'doNavigate'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.doNavigate();
        }
      });
    view = finder.findRequiredView(source, R.id.buttonNewPhoto, "method 'addPhoto'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.addPhoto();
        }
      });
    view = finder.findRequiredView(source, R.id.buttonNewNote, "method 'addNote'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.addNote();
        }
      });
  }

  /**
   * Only the view fields are nulled here. The click listeners set by inject stay on the views
   * themselves.
   */
  @Override public void reset(T target) {
    target.jobNameTextView = null;
    target.jobDescriptionTextView = null;
    target.changeStateTextView = null;
    target.container = null;
    target.tabs = null;
    target.data = null;
    target.progressBar = null;
    target.errorView = null;
    target.timesheetView = null;
  }
}
