/*
 * Binds AddPlaceActivity's views from a layout source. Each required view is looked up by id, cast
 * to its field's type and stored. The save button and labels views also get click listeners that
 * call onSavePlace and addLabel. reset clears the four view fields so the target no longer holds
 * them.
 */
package com.seltevia.dispatch;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class AddPlaceActivity$$ViewInjector<T extends AddPlaceActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from the source, and the quoted string names
    // the field in that error.
    view = finder.findRequiredView(source, R.id.place_name, "field 'name'");
    target.name = finder.castView(view, R.id.place_name, "field 'name'");
    view = finder.findRequiredView(source, R.id.place_address, "field 'address'");
    target.address = finder.castView(view, R.id.place_address, "field 'address'");
    view = finder.findRequiredView(source, R.id.save_place, "field 'saveButton' and method 'onSavePlace'");
    target.saveButton = finder.castView(view, R.id.save_place, "field 'saveButton'");
    // The listener goes on the view found for the id; DebouncingOnClickListener is what
    // ButterKnife uses to ignore rapid repeated clicks before calling doClick.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onSavePlace();
        }
      });
    view = finder.findRequiredView(source, R.id.labels, "field 'labels' and method 'addLabel'");
    target.labels = finder.castView(view, R.id.labels, "field 'labels'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.addLabel();
        }
      });
  }

  /**
   * Only the fields are nulled; the click listeners stay on the views.
   */
  @Override public void reset(T target) {
    target.name = null;
    target.address = null;
    target.saveButton = null;
    target.labels = null;
  }
}
