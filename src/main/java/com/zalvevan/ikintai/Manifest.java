/*
 * Holds the permission name the app uses to receive GCM messages.
 */
package com.zalvevan.ikintai;

public final class Manifest {
    public static final class permission {
        /**
         * Permission to receive GCM messages.
         */
        public static final String C2D_MESSAGE = "com.zalvevan.ikintai.permission.C2D_MESSAGE";
    }
}
