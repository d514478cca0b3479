package com.seltevia.dispatch;

import android.text.TextUtils;

import rx.android.widget.OnTextChangeEvent;
import rx.functions.Func2;

/**
 * Emits true while at least one of name or address is blank; TextUtils.isEmpty also counts null
 * text as blank.
 */
class EmptyFieldsFunc implements Func2<OnTextChangeEvent, OnTextChangeEvent, Boolean> {

  final AddPlaceActivity activity;

  EmptyFieldsFunc(AddPlaceActivity activity) {
    this.activity = activity;
  }

  @Override
  public Boolean call(OnTextChangeEvent nameChangeEvent, OnTextChangeEvent addressChangeEvent) {
    // Check to see if either of the name or address fields are empty
    return TextUtils.isEmpty(nameChangeEvent.text()) || TextUtils.isEmpty(addressChangeEvent.text());
  }
}
