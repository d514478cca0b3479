/*
 * Binds the seven widget fields of a TimesheetView to views found by id in a source, and clears
 * them again. inject looks up each id as a required view and casts it to the field's declared
 * type. The quoted field description is passed along for use in error messages. reset nulls the
 * same fields, so the target keeps no view references after unbinding.
 */
package com.sylarel.dispatch.timesheetevent;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.seltevia.dispatch.R;

// Generated code from Butter Knife. Do not modify!
public class TimesheetView$$ViewInjector<T extends TimesheetView> implements ButterKnife.Injector<T> {
  /**
   * Each id is looked up as a required view, so a layout lacking any of these ids fails here
   * rather than leaving a null field for later code to hit.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.timesheet_clock, "field 'clockView'");
    target.clockView = finder.castView(view, R.id.timesheet_clock, "field 'clockView'");
    view = finder.findRequiredView(source, R.id.ssp_view_nameAndPlace, "field 'nameAndPlace'");
    target.nameAndPlace = finder.castView(view, R.id.ssp_view_nameAndPlace, "field 'nameAndPlace'");
    view = finder.findRequiredView(source, R.id.timesheet_playButton, "field 'playButton'");
    target.playButton = finder.castView(view, R.id.timesheet_playButton, "field 'playButton'");
    view = finder.findRequiredView(source, R.id.timesheet_pauseButton, "field 'pauseButton'");
    target.pauseButton = finder.castView(view, R.id.timesheet_pauseButton, "field 'pauseButton'");
    view = finder.findRequiredView(source, R.id.timesheet_stopButton, "field 'stopButton'");
    target.stopButton = finder.castView(view, R.id.timesheet_stopButton, "field 'stopButton'");
    view = finder.findRequiredView(source, R.id.timesheet_progress, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.timesheet_progress, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.timesheet_button_panel, "field 'buttonPanel'");
    target.buttonPanel = finder.castView(view, R.id.timesheet_button_panel, "field 'buttonPanel'");
  }

  /**
   * Clears exactly the fields that inject sets, so nothing from the old layout stays reachable
   * through the target.
   */
  @Override public void reset(T target) {
    target.clockView = null;
    target.nameAndPlace = null;
    target.playButton = null;
    target.pauseButton = null;
    target.stopButton = null;
    target.progressBar = null;
    target.buttonPanel = null;
  }
}
