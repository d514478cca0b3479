/*
 * Holds one deprecated string constant whose value matches its name.
 */
package com.seltevia.dispatch;

public interface Actions {

  @Deprecated
  public static final String JOBS_RETRIEVED_FROM_DB = "JOBS_RETRIEVED_FROM_DB";
}
