/*
 * Keeps the app's custom permission name as one shared constant.
 */
package com.seltevia.dispatch;

public final class Manifest {
    public static final class permission {

        public static final String C2D_MESSAGE = "com.seltevia.dispatch.permission.C2D_MESSAGE";
    }
}
