package com.privenex.orangepolarismeeting.mobile;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
    /**
     * Permission name for receiving push messages for this package.
     */
    public static final class permission {
        public static final String C2D_MESSAGE="com.privenex.orangepolarismeeting.mobile.permission.C2D_MESSAGE";
    }
}
