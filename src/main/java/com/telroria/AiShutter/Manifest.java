/*
 * Defines the app's custom permission names as string constants, grouped under a nested permission
 * class for code that refers to them.
 */
package com.telroria.AiShutter;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.telroria.AiShutter.permission.C2D_MESSAGE";
        public static final String JPUSH_MESSAGE="com.telroria.AiShutter.permission.JPUSH_MESSAGE";
        public static final String UA_DATA="com.telroria.AiShutter.permission.UA_DATA";
    }
}
