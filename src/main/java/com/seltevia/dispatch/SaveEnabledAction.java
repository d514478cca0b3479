/*
 * Adapts an Rx Action1 callback to AddPlaceActivity, passing each emitted Boolean to
 * onSaveEnabled.
 */
package com.seltevia.dispatch;

import rx.functions.Action1;

final class SaveEnabledAction implements Action1 {
  private final AddPlaceActivity activity;

  private SaveEnabledAction(AddPlaceActivity activity) {  
    this.activity = activity;
  }

  private static Action1 newInstance(AddPlaceActivity activity) {  
    return new SaveEnabledAction(activity);
  }

  public static Action1 create(AddPlaceActivity activity) {  
    return new SaveEnabledAction(activity);
  }

  @Override
  public void call(Object o) {
    // A value that is not a Boolean throws ClassCastException; a null value passes the cast.
    activity.onSaveEnabled((Boolean) o);
  }
}
