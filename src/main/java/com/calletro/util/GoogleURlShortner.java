/*
 * Shortens a long URL through the Google URL shortener REST service on a background thread.
 * doInBackground calls shorten up to three times. shorten posts the URL as JSON with the API key
 * read from AppData and parses the reply into a GooGlResult. onPostExecute reports either that
 * result or the caught exception to the listener.
 */
package com.calletro.util;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.calletro.model.GooGlResult;
import com.calletro.model.GsonGooGl;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.serialization.SerializationUtils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Scanner;

public class GoogleURlShortner extends AsyncTask<String, Void, String> {
	public static final String URLSHORTNER_SERVICE_URL = "https://www.googleapis.com/urlshortener/v1/url";
	private static final String TAG = "GoogleURlShortner";

	/**
	 * Reset at the start of each run; when set, onPostExecute reports it instead of the result.
	 */
	private Exception caughtException;

	private AsyncTaskListener<String> mListener;

	public GoogleURlShortner(AsyncTaskListener<String> listener) {
		this.mListener = listener;
	}

	@Override
	protected String doInBackground(String... values) {
		String result = null;
		caughtException = null;

		int maxRetries = 3;
		int currentTry = 0;
		boolean success = false;
		// An empty result or one containing "error" is retried after 100 ms. An exception ends the
		// loop at once by setting success, so only empty or error replies use up the three tries.
		// After three such tries, the last result is returned as is.
		while (currentTry < maxRetries && !success) {
			try {
				result = shorten(values[0]);
				
				if(StringUtil.isEmpty(result) || result.contains("error")){
					Log.e(TAG, "doInBackground result contains error");					
					Thread.sleep(100);
					currentTry++;
				}
				else {
					success = true;					
				}
			} catch (Exception e) {
				Log.e(TAG, String.valueOf(e.getMessage()));
				Log.e(TAG, e.getClass().getName());
				Log.e(TAG, e.toString());
				caughtException = e;
				success = true;
			}
		}

		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		if (mListener != null) {
			if (caughtException != null) {
				mListener.handleException(caughtException);
			} else {
				mListener.onTaskComplete(result);

			}
		}
	}

	private String shorten(String longURl) throws Exception {
		// A missing key throws, and doInBackground catches it, so the listener gets
		// handleException without any request being sent.
		String googleApiKey = AppData.getProperty("googleApiKey");
		if (StringUtil.isEmpty(googleApiKey)) {
			throw new Exception(String.format("Failed shorten the given URL ('%s') - The Google API key is missing.", longURl));
		}
		
		Uri.Builder builder = Uri.parse(URLSHORTNER_SERVICE_URL).buildUpon();
		builder.appendQueryParameter("key", googleApiKey);
		URL googleUrl = new URL(builder.toString());
		String str = new String();

		GsonGooGl objValue = new GsonGooGl(longURl);

		URLConnection urlConnection;
	
		urlConnection = googleUrl.openConnection();

		urlConnection.setDoInput(true);
		// Output is enabled so the JSON body can be written; on an HTTP connection this turns the
		// request into a POST.
		urlConnection.setDoOutput(true);
		urlConnection.setUseCaches(false);
		urlConnection.setRequestProperty("Content-Type", "application/json");

		// Send request
		DataOutputStream wr = new DataOutputStream(
				urlConnection.getOutputStream());
		wr.writeBytes(SerializationUtils.toJson(objValue));

		wr.flush();
		wr.close();

		DataInputStream in = new DataInputStream(urlConnection.getInputStream());

		Scanner inStream = new Scanner(in);

		// Scanner splits on whitespace and the tokens are joined with no separator, so the reply
		// is parsed with its whitespace removed.
		while (inStream.hasNext()) {
			str += inStream.next();
		}

		
		GooGlResult result = SerializationUtils.fromJson(str,
				GooGlResult.class);
		
		Log.d(TAG, "result is: " + str);

		return result.getId();
	}

}
