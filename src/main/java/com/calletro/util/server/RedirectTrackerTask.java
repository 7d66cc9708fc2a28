/*
 * Finds where a URL finally leads by requesting each hop in the background with automatic
 * redirects off and following Location headers by hand. doInBackground calls followRedirect
 * starting from its first argument and repeats until no next location comes back or a URL repeats.
 * The last URL reached then goes to the listener's onTaskComplete on the main thread.
 * followRedirect returns the resolved next URL, or null when there is no Location, the status is
 * 201 or 202, or the request throws an I/O error.
 */
package com.calletro.util.server;

import android.os.AsyncTask;
import android.util.Log;

import com.calletro.util.APLogger;
import com.calletro.util.asynctask.AsyncTaskListener;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class RedirectTrackerTask extends AsyncTask<String, Void, String> {

  private static final String TAG = "RedirectTrackerTask";

  private AsyncTaskListener<String> listener;

  public RedirectTrackerTask(AsyncTaskListener<String> listener) {
    this.listener = listener;
  }

  @Override
  protected String doInBackground(String... url) {
    // Only the first argument is used, so execute must be given at least one URL.
    String originalUrl = url[0];
    long start = new Date().getTime();
    Log.d(TAG, "Original url:: " + originalUrl);

    String local_original = originalUrl;
    String local_next = followRedirect(originalUrl);
    Set<String> visited = new HashSet<String>();
    visited.add(originalUrl);

    // A URL that was already visited ends the loop, so a redirect cycle cannot repeat forever.
    while (local_next != null && visited.add(local_next)) {
      // Tracing the chain A to B to A: visited starts as {A}, B is added and becomes current, then
      // A's add fails, so B is returned.
      local_original = local_next;
      local_next = followRedirect(local_original);
    }

    Log.d(TAG, "Final url:: " + local_original);

    long finish = new Date().getTime();
    APLogger.debug(TAG, "Load time for RedirectTrackerTask : " + url[0] + "\n" + ((finish - start) / 1000.0) + " Seconds");

    return local_original;
  }

  @Override
  protected void onPostExecute(String result) {
    listener.onTaskComplete(result);
  }

  private String followRedirect (String testUrl) {
    HttpURLConnection conn;
    String rv = null;
    try {
      long start = new Date().getTime();
      conn = (HttpURLConnection) new URL(testUrl).openConnection();
      // Applies only to this connection. It keeps the 3xx response and its Location header visible
      // here instead of following them.
      conn.setInstanceFollowRedirects(false);
      conn.connect();
      int responseCode = conn.getResponseCode();
      APLogger.debug("Follow Redirect", "Response code:: " + responseCode);
      // Absent on non-redirect responses, which ends the chain. A relative Location is resolved
      // against the current URL.
      String nextLocationUrl = conn.getHeaderField("Location");
      APLogger.debug("Follow Redirect", "Location:: " + nextLocationUrl);

      // The location of a 201 or 202 response is not followed.
      if (responseCode == 201 || responseCode == 202) {
        rv = null;
        APLogger.debug("Follow Redirect", "Location " + nextLocationUrl + " forced to null");
      } else {
        // For example, a Location of "c" received for the path "/a/b" resolves to "/a/c".
        rv = nextLocationUrl == null ? null : new URL(conn.getURL(), nextLocationUrl).toString();
      }
      long finish = new Date().getTime();
      APLogger.debug("Follow Redirect", "Load time for followRedirect : " + conn.getURL().toString() + "\n" + ((finish - start) / 1000.0) + " Seconds");

    } catch ( IOException e ) {
      // An I/O failure leaves rv null, which ends the chain at the URL whose request failed.
      System.out.println("testUrl error " + e.getMessage());
    }

    return rv;
  }
}
