/*
 * OkHttp interceptor that optionally signs each outgoing request and then sends it up to three
 * times. A response counts as successful by OkHttp's isSuccessful, which accepts only 2xx codes.
 * After each unsuccessful attempt it waits tryCount seconds, so the waits are 1, 2 and 3 seconds.
 */
package com.calletro.util.server;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class OKHttpRequestInterceptor implements Interceptor {
  private static final int MAX_RETRY_COUNT = 3;
  private RequestSigner requestSigner;

  public void setRequestSigner(RequestSigner requestSigner) {
    this.requestSigner = requestSigner;
  }

  @Override
  public Response intercept(Chain chain) throws IOException {
    Request request = chain.request();

    // Signing is skipped when no signer is set or the signer declines the request. The signed
    // request is reused for every retry.
    if (requestSigner != null) {
     if(requestSigner.isSigningNeeded(request)) {
       request = requestSigner.signRequest(request);
     }
    }

    boolean responseOK = false;
    int tryCount = 0;
    Response response = null;

    while (!responseOK && tryCount < MAX_RETRY_COUNT) {
      // Each failed Response is closed before it is replaced. The last response is returned even
      // if it still failed.
      if (response != null) {
        response.close();
      }
      response = chain.proceed(request);

      if (response == null || !response.isSuccessful()) {
        tryCount++;

        try {
          // An interrupt is swallowed, and the loop goes straight on to the next attempt.
          Thread.sleep(tryCount * 1000); //increase delay between retries
        } catch (InterruptedException e) {
        }
      }
      else {
        responseOK = true;
      }
    }

    return response;
  }
}
