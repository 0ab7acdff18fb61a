/*
 * Holds permission name strings as constants so code can refer to them by field name.
 */
package com.lorvidex.smart.view;

public final class Manifest {
    public final static class permission {
        public static final String C2D_MESSAGE = "com.google.gcm.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE = "com.lorvidex.smart.view.permission.MAPS_RECEIVE";
    }
}
