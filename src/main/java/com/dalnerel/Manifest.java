/*
 * Holds the package's two custom permission names as string constants for code.
 */
package com.dalnerel;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.dalnerel.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE="com.dalnerel.permission.MAPS_RECEIVE";
    }
}
