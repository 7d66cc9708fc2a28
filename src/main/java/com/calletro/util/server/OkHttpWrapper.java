/*
 * Implements the HTTP client contract on OkHttp, building one synchronous request per call and
 * returning the response body as text. Most verb methods follow the same path: set the URL, add
 * the caller's headers plus a form Content-Type, attach a body, then run the request through
 * handleRequest. The body is form fields for a Map or a JSON-typed string for a String.
 * handleRequest turns a status of 400 or above, or any exception during the call, into
 * APConnectionException. headerRequest instead sends HEAD and reads the headers from the full
 * response. The client is either passed in or built with 18-second connect, read and write
 * timeouts.
 */
package com.calletro.util.server;

import com.calletro.util.exception.APException;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class OkHttpWrapper implements ConnectionManager.HttpClientContract {

  protected OkHttpClient client;

  private static final String CACHE_FOLDER_NAME = "http";
  /**
   * Media type for every String-body request. OkHttp encodes the string with the UTF-8 charset it
   * names.
   */
  private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");

  /* Size in bytes */
  private static final int CACHE_SIZE = 10 * 1024 * 1024;

  private static final int TIMEOUT_IN_SECONDS = 18;
  /**
   * Initial capacity of the empty maps created when callers pass null headers or data.
   */
  private static final int INITIAL_HEADERS_SIZE = 1;

  public OkHttpWrapper(OkHttpClient client) {
    this.client = client;
  }

  /**
   * Builds a default client with an 18-second timeout on each of connect, read and write. No
   * interceptor or cache is added here.
   */
  public OkHttpWrapper() {
    OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
    clientBuilder.connectTimeout(TIMEOUT_IN_SECONDS, TimeUnit.SECONDS);
    clientBuilder.readTimeout(TIMEOUT_IN_SECONDS, TimeUnit.SECONDS);
    clientBuilder.writeTimeout(TIMEOUT_IN_SECONDS, TimeUnit.SECONDS);
    this.client = clientBuilder.build();
  }

  @Override
  public String doGet(String URL, Map<String, String> headers) throws
      APException.APConnectionException {
    Request.Builder builder = new Request.Builder();
    builder.url(URL);

    // With null headers, GET gets no Content-Type either, since setRequestHeaders is what adds
    // that header.
    if (headers != null) {
      setRequestHeaders(builder, headers);
    }

    return handleRequest(builder.build());
  }

  @Override
  public String doPost(String URL, Map<String, String> data, Map<String, String> headers) throws
      APException.APConnectionException {
    Request.Builder builder = new Request.Builder();
    builder.url(URL);

    if (headers == null) {
      headers = new HashMap<>(INITIAL_HEADERS_SIZE);
    }

    setRequestHeaders(builder, headers);

    // POST requires a body in OkHttp, so null data becomes an empty form body.
    if (data == null) {
      data = new HashMap<>(INITIAL_HEADERS_SIZE);
    }

    RequestBody requestBody = createRequestBody(data);
    builder.post(requestBody);

    return handleRequest(builder.build());
  }

  @Override
  public String doPost(String URL, String data, Map<String, String> headers) throws
      APException.APConnectionException {
    Request.Builder builder = new Request.Builder();
    builder.url(URL);

    if (headers == null) {
      headers = new HashMap<>(INITIAL_HEADERS_SIZE);
    }

    setRequestHeaders(builder, headers);

    // A null String body is sent as an empty JSON-typed body rather than being omitted.
    builder.post(RequestBody.create(JSON_TYPE, data != null ? data : ""));

    return handleRequest(builder.build());
  }

  @Override
  public String doPut(String URL, Map<String, String> data, Map<String, String> headers) throws
                                                                                         APException
                                                                                             .APConnectionException {
    Request.Builder builder = new Request.Builder();
    builder.url(URL);

    if (headers == null) {
      headers = new HashMap<>(INITIAL_HEADERS_SIZE);
    }

    setRequestHeaders(builder, headers);

    if (data == null) {
      data = new HashMap<>(INITIAL_HEADERS_SIZE);
    }

    RequestBody requestBody = createRequestBody(data);
    builder.put(requestBody);

    return handleRequest(builder.build());
  }

  @Override
  public String doPut(String URL, String data,
                      Map<String, String> headers) throws APException.APConnectionException {
    Request.Builder builder = new Request.Builder();
    builder.url(URL);

    if (headers == null) {
      headers = new HashMap<>(INITIAL_HEADERS_SIZE);
    }

    setRequestHeaders(builder, headers);

    builder.put(RequestBody.create(JSON_TYPE, data != null ? data : ""));

    return handleRequest(builder.build());
  }
  
  @Override
  public String doPatch(String URL, Map<String, String> data, Map<String, String> headers) throws
      APException
          .APConnectionException {
    Request.Builder builder = new Request.Builder();
    builder.url(URL);
    
    if (headers == null) {
      headers = new HashMap<>(INITIAL_HEADERS_SIZE);
    }
    
    setRequestHeaders(builder, headers);

    // PATCH requires a body in OkHttp, so null data becomes an empty form body.
    if (data == null) {
      data = new HashMap<>(INITIAL_HEADERS_SIZE);
    }

    RequestBody requestBody = createRequestBody(data);
    builder.patch(requestBody);

    return handleRequest(builder.build());
  }

  @Override
  public String doPatch(String URL, String data,
                        Map<String, String> headers) throws APException
      .APConnectionException {
    Request.Builder builder = new Request.Builder();
    builder.url(URL);

    if (headers == null) {
      headers = new HashMap<>(INITIAL_HEADERS_SIZE);
    }

    setRequestHeaders(builder, headers);

    builder.patch(RequestBody.create(JSON_TYPE, data != null ? data : ""));

    return handleRequest(builder.build());
  }

  @Override
  public boolean doDelete(String URL, Map<String, String> data, Map<String, String> headers) throws
      APException.APConnectionException {
    Request.Builder builder = new Request.Builder();
    builder.url(URL);

    if (headers == null) {
      headers = new HashMap<>(INITIAL_HEADERS_SIZE);
    }

    setRequestHeaders(builder, headers);

    // With null data, DELETE goes out without a body. A non-null map, even an empty one, is sent
    // as a form body.
    if (data != null) {
      RequestBody requestBody = createRequestBody(data);
      builder.delete(requestBody);
    } else {
        builder.delete();
    }

    String result = handleRequest(builder.build());

    // Boolean.parseBoolean accepts only "true", ignoring case. A body of "OK", for example, gives
    // false.
    return Boolean.parseBoolean(result);
  }

  @Override
  public HashMap<String, String> headerRequest(String URL, Map<String, String> headers) throws
      APException.APConnectionException {
    Request.Builder builder = new Request.Builder();
    // HEAD fetches only the headers. handleRequestAndReturnFullResponse closes the empty body
    // anyway.
    builder.url(URL).head();

    if (headers == null) {
      headers = new HashMap<>(INITIAL_HEADERS_SIZE);
    }

    setRequestHeaders(builder, headers);

    Response response = handleRequestAndReturnFullResponse(builder.build());
    HashMap<String, String> responseHeadersMap = new HashMap<>();
    Headers responseHeaders = response.headers();

    // Where a name repeats, Headers.get returns the last value, so the map keeps one value per
    // name.
    for (String header : response.headers().names()) {
      responseHeadersMap.put(header, responseHeaders.get(header));
    }
    return responseHeadersMap;
  }

  private void setRequestHeaders(Request.Builder builder, Map<String, String> headers) {
    // Headers are added rather than set, so a Content-Type supplied by the caller ends up
    // alongside the form one added below.
    for (String key : headers.keySet()) {
      String value = headers.get(key);
      builder.addHeader(key, value);
    }
    
    // Added after the caller's headers on every request that reaches here, including HEAD and
    // requests with JSON bodies.
    builder.addHeader("Content-Type", "application/x-www-form-urlencoded");
  }

  private RequestBody createRequestBody(Map<String, String> data) {
    // FormBody form-url-encodes each field. Field order follows the map's iteration order.
    FormBody.Builder builder = new FormBody.Builder();
    
    for (String key : data.keySet()) {
      String value = data.get(key);
      builder.add(key, value);
    }
    
    return builder.build();
  }

  private String handleRequest(Request request) throws APException.APConnectionException {
    Response response = null;
    String responseString = null;

    try {
      response = client.newCall(request).execute();

      // Any code below 400 counts as success, and its body is read in full as a string.
      if (response.code() < 400) {
        ResponseBody body = response.body();
        responseString = body.string();
      } else {
        throw new APException.APConnectionException(new Throwable("Request failed with error code: "
                                                                     + response.code()),
                                                    response.code());
      }
    } catch (APException.APConnectionException e) {
      // The status exception thrown just above reaches callers with its status code.
      throw e;
    } catch (Exception e) {
      // Timeouts, I/O errors and any other exceptions are wrapped without a status code.
      throw new APException.APConnectionException(e);
    } finally {
      // The body is closed whether the call succeeded or failed. On success string() has already
      // read it.
      if (response != null) {
        ResponseBody body = response.body();
        if (body != null) {
          body.close();
        }
      }
    }
    return responseString;
  }

  private Response handleRequestAndReturnFullResponse(Request request) throws
      APException.APConnectionException {
    Response response = null;

    try {
      response = client.newCall(request).execute();

      // This exception is thrown inside the try, so the catch below wraps it in another
      // APConnectionException without a status code.
      if (response.code() >= 400) {
        throw new APException.APConnectionException(new Throwable("Request failed with error code: "
                                                                     + response.code()));
      }
    } catch (Exception e) {
      throw new APException.APConnectionException(e);
    } finally {
      // The body is closed before the response is returned. Callers still read the headers, which
      // do not need the body.
      if (response != null) {
        ResponseBody body = response.body();
        if (body != null) {
          body.close();
        }
      }
    }
    return response;
  }
}
