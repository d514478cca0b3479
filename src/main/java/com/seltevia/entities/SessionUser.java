/*
 * Serializable value object for the user held by a Session, carrying a server id, a name, a local
 * id and an organization id, assembled through the nested Builder. Ordering and equality differ:
 * compareTo looks only at userName, while equals and hashCode use all four fields, so two users
 * with the same name sort as equal yet are not equal, which matters in sorted sets and maps.
 */
package com.seltevia.entities;

import java.io.Serializable;

public class SessionUser implements Comparable<SessionUser>, Serializable {
    private static final long serialVersionUID = 9069573360243704191L;

    private long userServerId;
    private String userName;
    private long userId;
    private long organizationId;

    public long getUserServerId() {
      return userServerId;
    }

    public long getUserId() {
      return userId;
    }

    public String getUserName() {
      return userName;
    }

    public long getOrganizationId() {
      return organizationId;
    }

    @Override
    public int compareTo(SessionUser another) {
      // Plain case-sensitive String order; throws NullPointerException if either name is null.
      return userName.compareTo(another.userName);
    }

    @Override
    public int hashCode() {
      final int prime = 31;
      int result = 1;
      // Folds each 64-bit id into 32 bits by XORing its high and low halves, as Long.hashCode
      // does; for example 1 gives 1, and 1 shifted left by 32 also gives 1.
      result = prime * result + (int) (organizationId ^ (organizationId >>> 32));
      result = prime * result + (int) (userId ^ (userId >>> 32));
      result = prime * result + ((userName == null) ? 0 : userName.hashCode());
      result = prime * result + (int) (userServerId ^ (userServerId >>> 32));
      return result;
    }

    @Override
    public boolean equals(Object obj) {
      if (this == obj)
        return true;
      if (obj == null)
        return false;
      if (getClass() != obj.getClass())
        return false;

      SessionUser other = (SessionUser) obj;
      if (organizationId != other.organizationId)
        return false;
      if (userId != other.userId)
        return false;
      // The name is compared null-safely; the three ids are plain long comparisons.
      if (userName == null) {
        if (other.userName != null)
          return false;
      } else if (!userName.equals(other.userName))
        return false;
      if (userServerId != other.userServerId)
        return false;
      return true;
    }

    @Override
    public String toString() {
      return "SessionUser [userServerId=" + userServerId + ", userName=" + userName + ", userId=" + userId
          + ", organizationId=" + organizationId + "]";
    }

    public static class Builder {
      private long userServerId;
      private String userName;
      private long userId;
      private long organizationId;

      public Builder setUserName(String userName) {
        this.userName = userName;
        return this;
      }

      public Builder setUserServerId(long userServerId) {
        this.userServerId = userServerId;
        return this;
      }

      public Builder setUserId(long userId) {
        this.userId = userId;
        return this;
      }

      public Builder setOrganizationId(long organizationId) {
        this.organizationId = organizationId;
        return this;
      }

      /**
       * Unset ids default to 0 and the name to null; every call returns a fresh object.
       */
      public SessionUser build() {
        SessionUser result = new SessionUser();
        result.userServerId = userServerId;
        result.userName = userName;
        result.userId = userId;
        result.organizationId = organizationId;

        return result;
      }
    }
  }
