/*
 * Holds the package's C2D_MESSAGE permission name as a compile-time constant.
 */
package com.bradadex.tanaqro;

public final class Manifest {
        public static final class permission {
            public static final java.lang.String C2D_MESSAGE = "com.bradadex.tanaqro.permission.C2D_MESSAGE";
        }
}
