/*
 * Resolves a preroll URL on a background AsyncTask and hands the result to the listener on the
 * main thread. Only the first given URL is fetched. For an HTML response, a script assigning
 * window.location to a quoted http URL supplies the result; any other content type returns the
 * original URL. Null is delivered when the page has no such script or the request throws. retry
 * builds a new task before loading again.
 */
package com.calletro.loader.string;

import android.os.AsyncTask;
import android.util.Log;

import com.calletro.util.asynctask.AsyncTaskListener;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class APPrerollUrlLoader {

	private UrlResolveTask asyncTask;
	private String[] urls;
	/**
	 * This is the number of further attempts retry allows; after five, retry does nothing.
	 */
	int retryCounter = 5;
	private AsyncTaskListener<String> asyncTaskListener;

	public APPrerollUrlLoader(AsyncTaskListener<String> asyncTaskListener, String... urls) {
		this.asyncTaskListener = asyncTaskListener;
		asyncTask = new UrlResolveTask();
		this.urls = urls;
	}

	public void loadUrls() {
		asyncTask.execute(urls);
	}

	public void retry(Exception e) {
		if (retryCounter > 0) {
			retryCounter--;
			// An AsyncTask instance executes only once, so the old one cannot be started again.
			asyncTask = new UrlResolveTask();
			loadUrls();
		}
	}

	private class UrlResolveTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... urls) {
			return resolveUrl(urls);
		}

		@Override
		protected void onPostExecute(String result) {
			notifyResult(result);
		}

		protected String resolveUrl(String... urls) {
			// Calling with no URLs makes this index fail inside doInBackground.
			final String url = urls[0];
			return resolveRedirect(url);
		}

		protected void notifyResult(String result) {
			asyncTaskListener.onTaskComplete(result);
		}

		// Follows a JavaScript "window.location" redirect found in an HTML response
		private String resolveRedirect(String url) {
			String redirectUrl = null;
			try {
				URL obj = new URL(url);
				HttpURLConnection conn = (HttpURLConnection) obj.openConnection();
				conn.setRequestMethod("GET");
				// A missing Content-Type header gives null, and startsWith then throws; the catch
				// returns null.
				String contentType = conn.getHeaderField("Content-Type");
				String body;
				// Only "text/html" values, with or without parameters such as a charset, are
				// scanned.
				if (contentType.startsWith("text/html")) {
					body = readBody(obj, conn);
					Matcher matcher = Pattern
							.compile("<script.*>.*window\\.location.*=.*\"(http.*)\";")
							.matcher(body);
					if (matcher.find()) {
						url = matcher.group(1);
					} else {
						return redirectUrl;
					}
				}
				redirectUrl = url;
			} catch (Exception e) {
				Log.e(this.getClass().getSimpleName(), e.getMessage());
			}

			return redirectUrl;
		}

		private String readBody(URL obj, HttpURLConnection conn) {
			BufferedReader br;
			String html = "";
			try {
				br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
				String line;

				while ((line = br.readLine()) != null) {
					// Line breaks are dropped while the body is accumulated.
					html += line;
				}
				br.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return html;
		}
	}

}
