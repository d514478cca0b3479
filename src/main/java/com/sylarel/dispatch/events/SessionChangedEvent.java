/*
 * Event carrying a Session, exposed both as a public final field and through an accessor; equality
 * and hash code depend on the Session alone.
 */
package com.sylarel.dispatch.events;

import com.seltevia.entities.Session;

public class SessionChangedEvent {
    public final Session session;

    public Session session() {
        return session;
    }

    public SessionChangedEvent(Session session) {
        this.session = session;
    }

    public String toString() {
        return "SessionChangedEvent [session=" + session + "]";
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SessionChangedEvent that = (SessionChangedEvent) o;

        // The constructor accepts null, and with a null session this call, and the one in
        // hashCode, throws NullPointerException.
        if (!session.equals(that.session)) return false;

        return true;
    }

    public int hashCode() {
        return session.hashCode();
    }
}
