package com.seltevia.dispatch.net;

import android.os.AsyncTask;

import com.newrelic.agent.android.api.v2.TraceFieldInterface;
import com.newrelic.agent.android.tracing.Trace;

/**
 * An AsyncTask that allows you to keep track of progress
 */
public abstract class AbstractProgressTask<Params, Progress, Result>
    extends AsyncTask<Params, Progress, Result>
    implements TraceFieldInterface {

  /**
   * Filled in through _nr_setTrace to satisfy TraceFieldInterface; nothing in this class reads it.
   */
  public Trace _nr_trace;

  /**
   * keeps track of any exception that might occur during
   * execution of this task
   */
  private Exception mException;
  
  /**
   * Set the exception that occurred while running
   * this task so we can react to things like bad status
   * codes or other exceptions
   * @param excep exception that occurred
   */
  protected void setException(Exception excep){ 
    // Only the most recent exception is kept; passing null clears it.
    mException = excep;
  }
  
  /**
   * Get the exception that occurred during execution of this task
   * @return any occurred exceptions
   */
  protected Exception getException(){
    // Null unless setException was given a non-null exception.
    return mException;
  }

  @Override
  public void _nr_setTrace(Trace trace) {
    try {
      _nr_trace = trace;
    } catch (Exception e) {}
  }
}
