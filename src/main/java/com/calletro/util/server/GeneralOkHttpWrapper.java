/*
 * Adds no behaviour: it only hands the given OkHttp client to OkHttpWrapper, so the type alone
 * tells callers which client they hold.
 */
package com.calletro.util.server;

import okhttp3.OkHttpClient;

/**
 * The HTTP client contract over the client without request signing, for hosts other than the
 * service API; it works as OkHttpWrapper does over the signing client.
 */
public class GeneralOkHttpWrapper extends OkHttpWrapper {

    public GeneralOkHttpWrapper(OkHttpClient client) {
        super(client);
    }
}
