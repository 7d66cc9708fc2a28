/*
 * Holds two process-wide HTTP clients in static fields and exposes static request helpers over one
 * of them. init has to run before any getter or helper is used, because until then both fields are
 * null and a helper call has no client to forward to. Each helper passes its arguments unchanged
 * to the client and returns the client's result as is. The nested contract lists the request
 * methods a client must provide.
 */
package com.calletro.util.server;

import com.calletro.util.exception.APException;

import java.util.HashMap;
import java.util.Map;

public class ConnectionManager {
  
  /**
   * Static, so every caller in the process shares the same pair of clients. Both stay null until
   * init assigns them.
   */
  static HttpClientContract calletro2HttpClient;
  static HttpClientContract generalClient;

  /**
   * @param calletro2HttpClient   Calletro2Api Connection
   * @param generalClient General HTTP Connection
   */
  public static void init(HttpClientContract calletro2HttpClient,
                          HttpClientContract generalClient) {
    // A later init call replaces both clients. An HttpTask that is already built keeps the client
    // it captured in its constructor.
    ConnectionManager.calletro2HttpClient = calletro2HttpClient;
    ConnectionManager.generalClient = generalClient;
  }

  public static HttpClientContract getCalletro2HttpClient() {
    return calletro2HttpClient;
  }

  public static HttpClientContract getGeneralClient() {
    return generalClient;
  }
  
  /**
   * Every static helper below goes through the Calletro2 client; generalClient is only
   * reachable through getGeneralClient.
   */
  public static String doGet(String url, Map<String,String> headers) throws
      APException.APConnectionException {
    return getCalletro2HttpClient().doGet(url, headers);
  }
  
  public static String doPost(String url, Map<String,String> data, Map<String,String> headers) throws
      APException.APConnectionException {
    return getCalletro2HttpClient().doPost(url, data, headers);
  }
  
  public static String doPost(String url, String data, Map<String,String> headers) throws
      APException.APConnectionException {
    return getCalletro2HttpClient().doPost(url, data, headers);
  }
  
  public static String doPatch(String url, Map<String,String> data, Map<String,String> headers) throws
      APException.APConnectionException {
    return getCalletro2HttpClient().doPatch(url, data, headers);
  }
  
  public static String doPatch(String url, String data, Map<String,String> headers) throws
      APException.APConnectionException {
    return getCalletro2HttpClient().doPatch(url, data, headers);
  }
  
  public static String doPut(String url, Map<String,String> data, Map<String,String> headers) throws
      APException.APConnectionException {
    return getCalletro2HttpClient().doPut(url, data, headers);
  }
  
  public static String doPut(String url, String data, Map<String,String> headers) throws
      APException.APConnectionException {
    return getCalletro2HttpClient().doPut(url, data, headers);
  }
  
  public static boolean doDelete(String url, Map<String,String> data, Map<String,String> headers) throws
      APException.APConnectionException {
    return getCalletro2HttpClient().doDelete(url, data, headers);
  }

  /**
   * Body-returning calls give the response text, doDelete gives a flag, and headerRequest gives
   * response headers by name. The Map overloads carry form fields and the String overloads carry a
   * raw body, which is how OkHttpWrapper builds them.
   */
  public interface HttpClientContract {
    String doGet(String URL, Map<String, String> headers) throws APException.APConnectionException;
    String doPost(String URL, Map<String, String> data,
                  Map<String, String> headers) throws APException.APConnectionException;
    String doPost(String URL, String data,
                  Map<String, String> headers) throws APException.APConnectionException;
    String doPatch(String URL, Map<String, String> data,
                  Map<String, String> headers) throws APException.APConnectionException;
    String doPatch(String URL, String data,
                  Map<String, String> headers) throws APException.APConnectionException;
    String doPut(String URL, Map<String, String> data,
                 Map<String, String> headers) throws APException.APConnectionException;
    String doPut(String URL, String data,
                 Map<String, String> headers) throws APException.APConnectionException;
    boolean doDelete(String URL, Map<String, String> data,
                     Map<String, String> headers) throws APException.APConnectionException;
    /**
     * No static helper above forwards this call. Callers reach it only through a client taken from
     * a getter.
     */
    HashMap<String, String> headerRequest(String URL, Map<String, String> headers) throws
        APException.APConnectionException;
  }
}
