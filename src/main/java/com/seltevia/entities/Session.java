/*
 * Value object for a login session holding an id, the signed-in SessionUser and an
 * invalid-credentials flag, filled through the nested Builder since it exposes no setters. equals
 * and hashCode cover all three fields, so two sessions with the same id and user but different
 * flags are unequal. Being Serializable, it also serializes the SessionUser it holds.
 */
package com.seltevia.entities;

import java.io.Serializable;

public class Session implements Serializable {
    private static final long serialVersionUID = 917413496688071968L;

    private String sessionId;
    private SessionUser sessionUser;

    private boolean invalidCredentials;

  public boolean isInvalidCredentials() {
    return invalidCredentials;
  }

  public SessionUser getUser() {
    return sessionUser;
  }

  public String getSessionId() {
    return sessionId;
  }

  @Override
  public String toString() {
    return "Session [sessionId=" + sessionId + ", sessionUser=" + sessionUser + ", invalidCredentials="
        + invalidCredentials + "]";
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    Session session = (Session) o;

    if (invalidCredentials != session.invalidCredentials) return false;
    // Null-safe: two null ids match, while one null and one non-null do not.
    if (sessionId != null ? !sessionId.equals(session.sessionId) : session.sessionId != null) return false;
    if (sessionUser != null ? !sessionUser.equals(session.sessionUser) : session.sessionUser != null) return false;

    return true;
  }

  @Override
  public int hashCode() {
    // Hashes the same fields equals checks, with null giving 0 and the flag 1 or 0, so equal
    // sessions always hash alike.
    int result = sessionId != null ? sessionId.hashCode() : 0;
    result = 31 * result + (sessionUser != null ? sessionUser.hashCode() : 0);
    result = 31 * result + (invalidCredentials ? 1 : 0);
    return result;
  }

  public static class Builder {
    private String mSessionId;
    private SessionUser mUser;
    private boolean mInvalidCredentials;

    public Builder setInvalidCredentials(boolean invalidCredentials) {
      this.mInvalidCredentials = invalidCredentials;
      return this;
    }

    public Builder setSessionId(String sessionId) {
      this.mSessionId = sessionId;
      return this;
    }

    public Builder setUser(SessionUser user) {
      this.mUser = user;
      return this;
    }

    /**
     * Each call makes a new Session from the builder's current values, so one builder can yield
     * several sessions; unset fields stay null or false.
     */
    public Session build() {
      Session result = new Session();
      result.invalidCredentials = mInvalidCredentials;
      result.sessionId = mSessionId;
      result.sessionUser = mUser;

      return result;
    }
  }
}
