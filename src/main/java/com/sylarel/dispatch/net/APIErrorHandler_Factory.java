/*
 * Dagger factory for APIErrorHandler as a single enum constant; every get call creates a new
 * handler, which needs no dependencies.
 */
package com.sylarel.dispatch.net;

import dagger.internal.Factory;

public enum APIErrorHandler_Factory implements Factory<APIErrorHandler> {
  INSTANCE;

  @Override public APIErrorHandler get() {
    return new APIErrorHandler();
  }

  public static Factory<APIErrorHandler> create() {
    return INSTANCE;
  }
}
