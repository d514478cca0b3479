/*
 * Event carrying a list of user details; toString calls the list's toString directly, so a null
 * list makes it throw NullPointerException.
 */
package com.sylarel.dispatch.events;

import com.sylarel.dispatch.UserDetail;

import java.util.List;

public class UsersChangedEvent {

    public final List<UserDetail> users;

    public UsersChangedEvent(List<UserDetail> users) {
        this.users = users;
    }

    public String toString() {
        return "UsersChangedEvent [users=" + users.toString() + "]";
    }
}
