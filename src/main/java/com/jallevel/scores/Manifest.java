/*
 * Exposes the app's C2D_MESSAGE permission string as a constant in an uninstantiable holder.
 */
package com.jallevel.scores;

public final class Manifest {
    private Manifest() {}

    public static final class permission {
        public static final java.lang.String C2D_MESSAGE = "com.jallevel.scores.permission.C2D_MESSAGE";
        private permission() {}
    }
}
