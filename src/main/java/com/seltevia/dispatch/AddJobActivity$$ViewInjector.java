/*
 * Binds the views of the add-job screen to fields of an AddJobActivity and routes their clicks to
 * its handler methods. inject looks up each view by id in the given source, casts it to the
 * field's type and stores it on the target. For clickable views it also installs a listener that
 * forwards to the target. reset clears the same fields, so it is the counterpart of inject at
 * teardown.
 */
package com.seltevia.dispatch;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class AddJobActivity$$ViewInjector<T extends com.seltevia.dispatch.AddJobActivity> implements ButterKnife.Injector<T> {
  /**
   * Every lookup uses findRequiredView, so a layout missing any of these ids makes ButterKnife
   * throw. The quoted strings only name the field and method in that error message.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.dateButton, "field 'mDateButton' and method 'openDatePicker'");
    target.mDateButton = finder.castView(view, R.id.dateButton, "field 'mDateButton'");
    // DebouncingOnClickListener ignores further clicks until the current one has been handled, so
    // a quick double tap runs the handler once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          // The clicked view is passed on because openDatePicker serves both date buttons and
          // picks start or end by the view's id.
          target.openDatePicker(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.dateButtonEnd, "field 'mDateButtonEnd' and method 'openDatePicker'");
    target.mDateButtonEnd = finder.castView(view, R.id.dateButtonEnd, "field 'mDateButtonEnd'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.openDatePicker(p0);
        }
      });
    // The start and end time buttons share openTimePicker in the same way, told apart by id inside
    // the handler.
    view = finder.findRequiredView(source, R.id.startTimeButton, "field 'mStartTimeButton' and method 'openTimePicker'");
    target.mStartTimeButton = finder.castView(view, R.id.startTimeButton, "field 'mStartTimeButton'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.openTimePicker(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.endTimeButton, "field 'mEndTimeButton' and method 'openTimePicker'");
    target.mEndTimeButton = finder.castView(view, R.id.endTimeButton, "field 'mEndTimeButton'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.openTimePicker(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.locationButton, "field 'mLocationButton' and method 'searchForLocation'");
    target.mLocationButton = finder.castView(view, R.id.locationButton, "field 'mLocationButton'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          // searchForLocation takes no argument, so the clicked view is discarded here.
          target.searchForLocation();
        }
      });
    view = finder.findRequiredView(source, R.id.saveButton, "field 'mSaveButton' and method 'onSaveClick'");
    target.mSaveButton = finder.castView(view, R.id.saveButton, "field 'mSaveButton'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onSaveClick();
        }
      });
    view = finder.findRequiredView(source, R.id.userButton, "field 'mUserButton' and method 'showUsersDialog'");
    target.mUserButton = finder.castView(view, R.id.userButton, "field 'mUserButton'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.showUsersDialog();
        }
      });
    view = finder.findRequiredView(source, R.id.addNote, "field 'addNoteButton' and method 'addNotes'");
    target.addNoteButton = finder.castView(view, R.id.addNote, "field 'addNoteButton'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.addNotes();
        }
      });
    view = finder.findRequiredView(source, R.id.addPhoto, "field 'addPhotoButton' and method 'addPhoto'");
    target.addPhotoButton = finder.castView(view, R.id.addPhoto, "field 'addPhotoButton'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.addPhoto();
        }
      });
    // The name field and the two counters get no click listener; they are bound only so the
    // activity can read and update them.
    view = finder.findRequiredView(source, R.id.shortName, "field 'jobName'");
    target.jobName = finder.castView(view, R.id.shortName, "field 'jobName'");
    view = finder.findRequiredView(source, R.id.numNotes, "field 'numNotes'");
    target.numNotes = finder.castView(view, R.id.numNotes, "field 'numNotes'");
    view = finder.findRequiredView(source, R.id.numPhotos, "field 'numPhoto'");
    target.numPhoto = finder.castView(view, R.id.numPhotos, "field 'numPhoto'");
    // The labels view is bound as labelButton, a field declared apart from the other injected
    // buttons in the activity.
    view = finder.findRequiredView(source, R.id.labels, "field 'labelButton' and method 'addLabel'");
    target.labelButton = finder.castView(view, R.id.labels, "field 'labelButton'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.addLabel();
        }
      });
  }

  /**
   * Nulls the same thirteen fields that inject sets, so the activity stops referencing its views.
   * Click listeners already attached to the views stay in place.
   */
  @Override public void reset(T target) {
    target.mDateButton = null;
    target.mDateButtonEnd = null;
    target.mStartTimeButton = null;
    target.mEndTimeButton = null;
    target.mLocationButton = null;
    target.mSaveButton = null;
    target.mUserButton = null;
    target.addNoteButton = null;
    target.addPhotoButton = null;
    target.jobName = null;
    target.numNotes = null;
    target.numPhoto = null;
    target.labelButton = null;
  }
}
