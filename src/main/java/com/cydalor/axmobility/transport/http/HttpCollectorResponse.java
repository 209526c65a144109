/*
 * Immutable result of an HTTP collector call, built only through the package-private factories, so
 * code outside this package can read one but not create one. Status tells which factory made it,
 * and the code and headers carry meaning only for OK.
 */
package com.cydalor.axmobility.transport.http;

public class HttpCollectorResponse {
    private final Status status;
    private final int code;
    private final String message;
    private final Headers headers;

    private HttpCollectorResponse(Status status, int code, String message, Headers headers) {
        this.status = status;
        this.code = code;
        this.message = message;
        this.headers = headers;
    }

    /**
     * Keeps the code, message and headers exactly as given; nothing here checks the code's range.
     */
    static HttpCollectorResponse ok(int code, String message, Headers headers) {
        return new HttpCollectorResponse(Status.OK, code, message, headers);
    }

    /**
     * Error results use -1 as the code and null headers, so callers should check getStatus before
     * reading either.
     */
    static HttpCollectorResponse internalError(String error) {
        return new HttpCollectorResponse(Status.INTERNAL_ERROR, -1, error, null);
    }

    static HttpCollectorResponse attemptsExceeded() {
        return new HttpCollectorResponse(Status.MAX_ATTEMPTS_EXCEEDED, -1, "number of attempts exceeded", null);
    }

    public int getCode() {
        return this.code;
    }

    public String getMessage() {
        return this.message;
    }

    public Status getStatus() {
        return this.status;
    }

    public Headers getHeaders() {
        return this.headers;
    }

    public enum Status {
        OK,
        INTERNAL_ERROR,
        MAX_ATTEMPTS_EXCEEDED,
    }
}
