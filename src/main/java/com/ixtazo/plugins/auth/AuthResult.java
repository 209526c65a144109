package com.ixtazo.plugins.auth;

/**
 * The result of one authorization flow: its status and the message handed to JavaScript.
 */
public class AuthResult {

    private final AuthResultStatus status;

    private final String message;

    public AuthResult(AuthResultStatus status, String message) {
        this.status = status;
        this.message = message;
    }

    public AuthResultStatus getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
