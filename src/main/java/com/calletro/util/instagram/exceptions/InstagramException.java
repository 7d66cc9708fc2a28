/*
 * Tells the two failure kinds apart by code. The status constructor keeps the HTTP status, while
 * the cause constructor always sets -1 and keeps the original throwable.
 */
package com.calletro.util.instagram.exceptions;

/**
 * A failed Instagram (social aggregator) request: an HTTP error or a network / parsing failure.
 */
public class InstagramException extends Exception {
    private final int code;

    public InstagramException(String message, int code) {
        super(message);
        this.code = code;
    }

    public InstagramException(String message, Throwable cause) {
        super(message, cause);
        this.code = -1;
    }

    /** The HTTP status of the failed response, or -1 when there was none. */
    public int getCode() {
        return code;
    }
}
