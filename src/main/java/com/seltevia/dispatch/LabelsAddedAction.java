/*
 * Adapts an Rx Action1 callback to AddPlaceActivity: each emitted value is cast to a list of label
 * rows and passed to onLabelsAdded.
 */
package com.seltevia.dispatch;

import android.content.ContentValues;

import java.util.ArrayList;

import rx.functions.Action1;

final class LabelsAddedAction implements Action1 {
  private final AddPlaceActivity activity;

  private LabelsAddedAction(AddPlaceActivity activity) {  
    this.activity = activity;
  }

  private static Action1 newInstance(AddPlaceActivity activity) {  
    return new LabelsAddedAction(activity);
  }

  public static Action1 create(AddPlaceActivity activity) {  
    return new LabelsAddedAction(activity);
  }

  @Override
  public void call(Object o) {
    // The cast is unchecked because Action1 is raw; a value that is not a list throws
    // ClassCastException here.
    activity.onLabelsAdded((ArrayList<ContentValues>) o);
  }
}
