/*
 * User roles mapped to lowercase strings: toString gives npc, normal or admin, and fromString
 * turns such a string back into a role, ignoring case.
 */
package com.sylarel.dispatch.values;

import java.util.Locale;

public enum UserRole {
    NPC, NORMAL, ADMIN;

    private static final String USER_ROLE_NPC = "npc";
    private static final String USER_ROLE_NORMAL = "normal";
    private static final String USER_ROLE_ADMIN = "admin";

    @Override
    public String toString() {
        String result = null;

        switch (this) {
            case NPC:
                result = USER_ROLE_NPC;
                break;
            case NORMAL:
                result = USER_ROLE_NORMAL;
                break;
            case ADMIN:
                result = USER_ROLE_ADMIN;
                break;
        }

        return result;
    }

    public static UserRole fromString(String userRole) {
        UserRole result = null;
        if (userRole != null) {
            // Lowercasing with the US locale keeps matching stable under locales such as Turkish,
            // where "ADMIN" would otherwise lower to a dotless-i form; an unknown or null string
            // returns null.
            switch (userRole.toLowerCase(Locale.US)) {
                case USER_ROLE_NPC:
                    result = NPC;
                    break;
                case USER_ROLE_NORMAL:
                    result = NORMAL;
                    break;
                case USER_ROLE_ADMIN:
                    result = ADMIN;
                    break;
            }
        }

        return result;
    }
}
