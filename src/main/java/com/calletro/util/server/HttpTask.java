/*
 * Runs one HTTP request off the main thread with AsyncTask and reports the outcome to an
 * AsyncTaskListener on the main thread. A constructor captures the Calletro2 client from
 * ConnectionManager, the URL, the verb, and either form params or a raw entity. setHttpClient can
 * swap the client before the task starts. onPreExecute calls onTaskStart, doInBackground
 * dispatches on the verb flag to the matching client call and records any failure, and
 * onPostExecute delivers either that exception or the response text.
 */
package com.calletro.util.server;

import android.os.AsyncTask;
import android.util.Log;

import com.calletro.util.StringUtil;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.exception.APException;

import java.util.HashMap;
import java.util.Map;

public class HttpTask extends AsyncTask<Void, Void, String> {
  //==============================================
  //  ENUMS
  //==============================================
  
  public enum ActionType {
    POST, GET, DELETE, PUT, PATCH
  }
  
  //==============================================
  //  MEMBERS
  //==============================================
  
  private String                          mUrl;
  /**
   * Null when no params were given. The six-argument map constructor also leaves it null for an
   * empty map, but the five-argument constructor stores an empty map as is.
   */
  Map<String, String>                     mParams;
  private Map<String, String>             mHeaders;
  private AsyncTaskListener<String>       mListener;
  /**
   * Written in doInBackground and read in onPostExecute. When it is non-null, the result is
   * dropped and the listener gets handleException.
   */
  private Exception                       mException = null;
  private ServerUtil.EncodingFormat       mEncodingFormat;
  /**
   * setActionType sets at most one of the five verb flags. doInBackground tests them in GET, POST,
   * PUT, PATCH order, and any other case falls through to DELETE.
   */
  private boolean                         mDoPost;
  private boolean                         mDoGet;
  private boolean                         mDoPut;
  private boolean                         mDoDelete;
  /**
   * Only the entity constructor sets this, and only for a non-empty string. When set, it takes
   * precedence over mParams for POST, PUT and PATCH.
   */
  private String                          mEntity;
  private boolean                         mDoPatch;
  /**
   * Read from ConnectionManager at construction, so ConnectionManager.init must have run before
   * the task is built.
   */
  private ConnectionManager.HttpClientContract clientContract;
  
  //==============================================
  //  CONSTRUCTORS
  //==============================================
  
  public HttpTask(String url,
                  ActionType actionType,
                  ServerUtil.EncodingFormat encodingFormat,
                  Map<String, String> params,
                  AsyncTaskListener<String> listener) {
    clientContract = ConnectionManager.getCalletro2HttpClient();
    mUrl = url;
    setActionType(actionType);
    mListener = listener;
    mEncodingFormat = encodingFormat;
    mParams = params;
  }
  
  public HttpTask(String url,
                  ActionType actionType,
                  Map<String, String> headers,
                  ServerUtil.EncodingFormat encodingFormat,
                  Map<String, String> params,
                  AsyncTaskListener<String> listener) {
    
    clientContract = ConnectionManager.getCalletro2HttpClient();

    Log.d("HttpTask", "url: " + url);
    mUrl = url;
    setActionType(actionType);
    mListener = listener;
    mEncodingFormat = encodingFormat;
    // Empty maps are kept as null, so doInBackground passes null headers or params for them.
    if (headers != null && ! headers.isEmpty()) {
      mHeaders = headers;
    }
    if (params != null && ! params.isEmpty()) {
      mParams = params;
    }
  }

  public HttpTask(String url, ActionType actionType, Map<String, String> headers,
      String entity, ServerUtil.EncodingFormat encodingFormat,
      AsyncTaskListener<String> listener) {
    clientContract = ConnectionManager.getCalletro2HttpClient();

    Log.d("HttpTask", "url: " + url + ", body: " + entity);
    mUrl = url;
    setActionType(actionType);
    mListener = listener;
    mEncodingFormat = encodingFormat;
    if (headers != null && !headers.isEmpty()) {
      // Copies the headers map, unlike the params constructor, which keeps the caller's map, so
      // later changes by the caller do not reach this task.
      mHeaders = new HashMap<>(headers);
    }
    if (entity != null && entity.length() > 0) {
      mEntity = entity;
    }
  }

  /**
   * Call this before execute. doInBackground reads the field on the worker thread.
   */
  public void setHttpClient(ConnectionManager.HttpClientContract clientContract) {
    this.clientContract = clientContract;
  }

  /**
   * Sends a GET with Default encoding, no params and no headers.
   */
  public HttpTask(String url, AsyncTaskListener<String> listener) {
    this(url, ActionType.GET, ServerUtil.EncodingFormat.Default, listener);
  }
  
  public HttpTask(String url, boolean doPost, ServerUtil.EncodingFormat encodingFormat,
                  AsyncTaskListener<String> listener) {
    this(url, doPost ? ActionType.POST : ActionType.GET, encodingFormat, listener);
  }
  
  public HttpTask(String url,
                  ActionType actionType,
                  ServerUtil.EncodingFormat encodingFormat,
                  AsyncTaskListener<String> listener) {
    // Delegates with null params. For example, a POST built this way reaches OkHttpWrapper.doPost
    // with null data and goes out as an empty form body.
    this(url, actionType, encodingFormat, null, listener);
  }
  
  @Deprecated
  public HttpTask(String url, Map<String, String> headers,
                  String jsonBody, ServerUtil.EncodingFormat encodingFormat,
                  AsyncTaskListener<String> listener) {
    // Always issues a POST that carries jsonBody as the raw entity, through the entity
    // constructor.
    this(url, ActionType.POST, headers, jsonBody, encodingFormat, listener);
  }
  
  @Override
  protected void onPreExecute() {
    // Runs on the main thread before doInBackground. The listener has to be non-null here.
    mListener.onTaskStart();
  }
  
  private void setActionType(ActionType actionType) {
    // A null actionType throws at this switch, because switching on a null enum fails.
    switch (actionType) {
      case GET:
        mDoGet = true;
        break;
      case POST:
        mDoPost = true;
        break;
      case PUT:
        mDoPut = true;
        break;
      case DELETE:
        mDoDelete = true;
        break;
      case PATCH:
        mDoPatch = true;
        break;
    }
  }
  
  @Override
  protected String doInBackground(Void... parms) {
    String result = null;
    
    try {
      if (mDoGet) {
        result = clientContract.doGet(mUrl, mHeaders);
      }
      else if (mDoPost) {
        // A raw entity is sent when present; otherwise params are posted.
        if (mEntity != null) {
          result = clientContract.doPost(mUrl, mEntity, mHeaders);
        } else {
          result = clientContract.doPost(mUrl, mParams, mHeaders);
        }
      }
      else if (mDoPut) {
        if (mEntity != null) {
          result = clientContract.doPut(mUrl, mEntity, mHeaders);
        } else {
          result = clientContract.doPut(mUrl, mParams, mHeaders);
        }
      }
      else if (mDoPatch) {
        // As with POST, a raw entity is sent when present; otherwise params are sent.
        if (mEntity != null) {
          result = clientContract.doPatch(mUrl, mEntity, mHeaders);
        } else {
          result = clientContract.doPatch(mUrl, mParams, mHeaders);
        }
      }
      else {
        // DELETE splits query params out of the URL and sends them with the headers through the
        // task's client, returning "true" or "false" as text.
        StringUtil.UrlParseResult urlParseResult = StringUtil.parseUrlParams(mUrl);
        result = String.valueOf(clientContract.doDelete(urlParseResult.url, urlParseResult.params, mHeaders));
      }
    } catch (APException.APConnectionException e) {
      // A connection exception keeps its own type and status code. Anything else, including
      // runtime errors, is wrapped, so the listener always receives an APConnectionException.
      mException = e;
    } catch (Throwable e) {
      mException = new APException.APConnectionException(e);
    }
    // Stays null when the request threw. onPostExecute then reports the exception instead of this
    // value.
    return result;
  }
  
  @Override
  protected void onPostExecute(String result) {
    // Exactly one listener callback fires per run: handleException on failure, onTaskComplete
    // otherwise.
    if (mException != null) {
      mListener.handleException(mException);
    } else {
      mListener.onTaskComplete(result);
    }
  }
}
