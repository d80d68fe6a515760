package com.privenex.filemanager.webstorage.sugarsync.enterprise;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public final static boolean DEBUG = false;
}
