/*
 * Resets a progress bar to zero and shows it before the background work runs, then sets it to the
 * caller's chosen end visibility and drops the reference.
 */
package com.seltevia.dispatch.net;

import android.view.View;
import android.widget.ProgressBar;

/**
 * Specialized progress task that deals with a progressbar directly!
 */
public abstract class ProgressBarTask<Params, Progress, Result>
    extends AbstractProgressTask<Params, Progress, Result> {
  private ProgressBar mBar;
  private int mInvisibility;

  public ProgressBarTask( ProgressBar bar, int visibilityEndState ) {
    super();

    mBar = bar;
    // Passed straight to setVisibility, so it should be a View visibility constant such as GONE or
    // INVISIBLE.
    mInvisibility = visibilityEndState;
  }

  @Override
  protected void onPreExecute() {
    mBar.setProgress( 0 );
    mBar.setVisibility( View.VISIBLE );
  }

  @Override
  protected void onPostExecute( Result result ) {
    if ( mBar != null ) {
      mBar.setVisibility( mInvisibility );
    }

    // Releasing the view means the bar is touched only for this single run.
    mBar = null;
  }
}
