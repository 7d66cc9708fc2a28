/*
 * Lets the HTTP client ask whether a request needs signing and, if it does, get the signed
 * request.
 */
package com.calletro.util.server;

import okhttp3.Request;

/**
 * Signs requests to the service API.
 */
public interface RequestSigner {

    /**
     * The request with its signing parameters added.
     */
    Request signRequest(Request request);

    boolean isSigningNeeded(Request request);
}
