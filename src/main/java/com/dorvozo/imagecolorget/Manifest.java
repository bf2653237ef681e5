/*
 * Defines one custom permission name as a string constant under a nested permission class.
 */
package com.dorvozo.imagecolorget;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String JPUSH_MESSAGE="com.shishile.ssl.permission.JPUSH_MESSAGE";
    }
}
