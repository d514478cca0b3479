/*
 * Binds SetupActivity's three views by id when ButterKnife.inject runs, and nulls them when
 * ButterKnife.reset runs.
 */
package com.seltevia.dispatch;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;

public class SetupActivity$$ViewInjector<T extends com.seltevia.dispatch.SetupActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field name in its message when the id is absent, so a
    // layout missing any of these views stops injection.
    view = finder.findRequiredView(source, R.id.locationFreqSeekBar, "field 'freqSeekBar'");
    target.freqSeekBar = finder.castView(view, R.id.locationFreqSeekBar, "field 'freqSeekBar'");
    view = finder.findRequiredView(source, R.id.locationFreqTextView, "field 'freqTextView'");
    target.freqTextView = finder.castView(view, R.id.locationFreqTextView, "field 'freqTextView'");
    view = finder.findRequiredView(source, R.id.setup_version, "field 'versionView'");
    target.versionView = finder.castView(view, R.id.setup_version, "field 'versionView'");
  }

  /**
   * Clears the fields so the activity no longer references its views after onDestroy.
   */
  @Override public void reset(T target) {
    target.freqSeekBar = null;
    target.freqTextView = null;
    target.versionView = null;
  }
}
