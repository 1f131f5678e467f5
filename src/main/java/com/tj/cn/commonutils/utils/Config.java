/*
 * Holds one shared constant, the lower-case text "false", as a String.
 */
package com.tj.cn.commonutils.utils;

/**
 * Shared constants.
 */
public class Config {
    public static final String DEFAULT_FALSE = "false";
}
