package com.ixtazo.plugins.auth;

/**
 * How an authorization flow ended; OSAuth reports every status but ERROR as OK.
 */
public enum AuthResultStatus {
    SUCCESS,
    ERROR
}
