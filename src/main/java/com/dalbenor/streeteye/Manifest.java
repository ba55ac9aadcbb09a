/*
 * Holds the app's C2D_MESSAGE permission name as a constant.
 */
package com.dalbenor.streeteye;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.dalbenor.streeteye.permission.C2D_MESSAGE"; //$NON-NLS-1$
    }
}
