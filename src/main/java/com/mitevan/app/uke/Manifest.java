/*
 * Declares the custom permission name the app uses for JPush messages.
 */
package com.mitevan.app.uke;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE_PERMISSION ="com.mitevan.app.uke.permission.JPUSH_MESSAGE";
    }
}
